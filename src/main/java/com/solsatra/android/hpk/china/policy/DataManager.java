package com.solsatra.android.hpk.china.policy;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Double-checked singleton. The volatile field makes other threads see a fully constructed
 * instance.
 */
public class DataManager {
    private static volatile DataManager instance;
    private final String DEFAULT_PORTAL_BETA_URL;
    private final String DEFAULT_PORTAL_GOLD_URL;
    private final String DEFAULT_MAIN_ACTIVITY = "com.solsatra.android.ANMP.GloftDLCN.MainActivity";
    private final String DEFAULT_SHOP_NAME = "base";
    private final String DEFAULT_CONFIG_URL = "https://config.example:443";
    private String m_ConfigUrl = DEFAULT_CONFIG_URL;
    private String m_Environment = "";
    private String m_PortalUrl = "";
    private String m_PolicyConfigsOnPortal = "";
    private int m_CurrentVersion = 0;
    private String m_MainActivityClassName = "";
    private String m_ShopName = "";
    private LoadingListener loadingListener = null;
    private ArrayList<PolicyInfo> policyItems = new ArrayList<>();
    private boolean m_IsLoadingSuccess = false;
    private boolean m_IsAgreeNotice = false;
    private AgreementResult m_AgreementResult = null;

    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    private DataManager() {
        this.DEFAULT_PORTAL_BETA_URL = "https://portal-beta.example";
        this.DEFAULT_PORTAL_GOLD_URL = "https://portal-gold.example";
    }

    class PolicyInfo {
        public String type;
        public String url;

        PolicyInfo(String str, String str2) {
            this.type = str;
            this.url = str2;
        }
    }

    public String getShopName() {
        return this.m_ShopName;
    }

    public String getMainActivityClassName() {
        return this.m_MainActivityClassName;
    }

    public int getCurrentVersion() {
        return this.m_CurrentVersion;
    }

    public ArrayList<PolicyInfo> getPolicyItems() {
        return this.policyItems;
    }

    public boolean IsAgreeNotice() {
        return this.m_IsAgreeNotice;
    }

    public void setAgreeNotice(boolean z) {
        this.m_IsAgreeNotice = z;
    }

    public boolean IsLoadingSuccess() {
        return this.m_IsLoadingSuccess;
    }

    public void setCurrentVersion(int i) {
        this.m_CurrentVersion = i;
    }

    public void setMainActivityClassName(String str) {
        this.m_MainActivityClassName = str;
    }

    public void setShopName(String str) {
        this.m_ShopName = str;
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public AgreementResult getAgreementResult() {
        return this.m_AgreementResult;
    }

    public void setAgreementResult(AgreementResult agreementResult) {
        this.m_AgreementResult = agreementResult;
    }

    /**
     * Reads the bundled config. Any failure falls back to shop "base" and the default main
     * activity name. m_Environment and the config host ("config_url") are set only when the JSON
     * parses.
     */
    public void loadLocalData(Activity activity) {
        try {
            InputStream open = activity.getAssets().open("privacy_policy_config.json");
            // The whole asset is read with one read call into a buffer sized by available().
            byte[] bArr = new byte[open.available()];
            open.read(bArr);
            open.close();
            String str3 = new String(bArr, StandardCharsets.UTF_8);
            try {
                JSONObject jSONObject = new JSONObject(str3);
                this.m_ShopName = jSONObject.optString("shop_name", "base");
                this.m_MainActivityClassName = jSONObject.optString("main_activity_class_name", "com.solsatra.android.ANMP.GloftDLCN.MainActivity");
                this.m_ConfigUrl = jSONObject.optString("config_url", DEFAULT_CONFIG_URL);
                // 128 is PackageManager.GET_META_DATA; without this flag, metaData would not be
                // filled in.
                Bundle metaData = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 128).metaData;
                String string = metaData == null ? "" : metaData.getString("portal_environment", "");
                this.m_Environment = string;
                Log.e("PrivacyPolicy", "m_Environment = " + this.m_Environment);
            } catch (JSONException e) {
                Log.e("PrivacyPolicy", e.toString());
                this.m_ShopName = "base";
                this.m_MainActivityClassName = "com.solsatra.android.ANMP.GloftDLCN.MainActivity";
            }
        } catch (Exception e2) {
            Log.e("PrivacyPolicy", e2.toString());
            this.m_ShopName = "base";
            this.m_MainActivityClassName = "com.solsatra.android.ANMP.GloftDLCN.MainActivity";
        }
    }

    /**
     * Runs on a new thread in a fixed order: portal URL, then config, then parse, because each
     * step reads the field set by the step before. loadingListener is therefore called on this
     * background thread.
     */
    public void loadShopPolicyFromGamePortal(Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataManager dataManager = DataManager.this;
                dataManager.m_PortalUrl = dataManager.getPortalUrl();
                DataManager dataManager2 = DataManager.this;
                dataManager2.m_PolicyConfigsOnPortal = dataManager2.getPolicyConfigFromPortal();
                DataManager dataManager3 = DataManager.this;
                dataManager3.loadPolicyData(dataManager3.m_PolicyConfigsOnPortal);
            }
        }).start();
    }

    /**
     * The channel comes from m_ShopName, so loadLocalData must run first for the channel to be
     * set.
     */
    private String getPolicyConfigFromPortal() {
        // the policy config is requested from the game portal url
        return httpRequestGet(this.m_PortalUrl + "/3380/public/ChinaModuleV2/Scripts/EntryPoint_portal.wsgi?module=GetPolicyConfig&channel_name=" + this.m_ShopName);
    }

    /**
     * An environment of "beta" selects the beta client id and the mdc datacenter; any other value
     * selects gold and chn. A parse failure returns the gold default even in beta.
     */
    private String getPortalUrl() {
        String str;
        String httpRequestGet = httpRequestGet(this.m_ConfigUrl + "/config/" + (this.m_Environment.equals("beta") ? "BETA_CLIENT_ID" : "GOLD_CLIENT_ID") + "/datacenters/" + (this.m_Environment.equals("beta") ? "mdc" : "chn") + "/urls");
        try {
            JSONObject jSONObject = new JSONObject(httpRequestGet);
            if (this.m_Environment.equals("beta")) {
                str = jSONObject.optString("game_portal", this.DEFAULT_PORTAL_BETA_URL);
            } else {
                str = jSONObject.optString("game_portal", this.DEFAULT_PORTAL_GOLD_URL);
            }
            return str;
        } catch (Exception e) {
            Log.e("PrivacyPolicy", " getPortalUrl  e = " + e.toString());
            e.printStackTrace();
            return this.DEFAULT_PORTAL_GOLD_URL;
        }
    }

    /**
     * Lines are joined with no separator. On failure it reports false to loadingListener and
     * returns whatever was read so far, so loadingListener must be set before any request.
     */
    private String httpRequestGet(String str) {
        String str2 = "";
        try (InputStream inputStream = new URL(str).openConnection().getInputStream();
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    return str2;
                }
                str2 = str2 + readLine;
            }
        } catch (Exception e) {
            this.loadingListener.loadingResult(false);
            e.printStackTrace();
            return str2;
        }
    }

    /**
     * Entries are appended without clearing policyItems, so a second load adds them again. A
     * missing "data" array, name or url ends in the catch; entries added before the failing one
     * stay. After a failed request, loadingListener can receive false twice.
     */
    private void loadPolicyData(String str) {
        try {
            JSONArray optJSONArray = new JSONObject(str).optJSONArray("data");
            int i = 0;
            for (int i2 = i; i2 < optJSONArray.length(); i2++) {
                JSONObject jSONObject = optJSONArray.getJSONObject(i2);
                String string = jSONObject.getString("name");
                String string2 = jSONObject.getString("url");
                Log.e("PrivacyPolicy", "loadPolicyData name=" + string);
                Log.e("PrivacyPolicy", "loadPolicyData url=" + string2);
                this.policyItems.add(new PolicyInfo(string, string2));
            }
            // This is the only place the success flag is set, and nothing resets it.
            this.m_IsLoadingSuccess = true;
            this.loadingListener.loadingResult(true);
        } catch (Exception e) {
            Log.e("PrivacyPolicy", " loadPolicyData  e = " + e.toString());
            e.printStackTrace();
            this.loadingListener.loadingResult(false);
        }
    }
}
