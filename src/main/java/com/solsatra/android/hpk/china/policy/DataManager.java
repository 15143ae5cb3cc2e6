/*
 * Loads the privacy policy list in two stages. loadLocalData reads the shop name, main activity
 * name and config host from a bundled JSON asset, plus the environment from the activity's
 * meta-data. Then loadShopPolicyFromGamePortal fetches a portal address and the policy list over
 * HTTP on a background thread. The resulting name/URL pairs sit in the shared singleton for the
 * dialog and pager to read, and the LoadingListener hears of success or failure. loadLocalData
 * must run first, because the remote URLs are built from its fields.
 */
package com.solsatra.android.hpk.china.policy;

import android.app.Activity;
import android.content.pm.PackageManager;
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

public class DataManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DataManager instance;
    private final String DEFAULT_PORTAL_BETA_URL;
    private final String DEFAULT_PORTAL_GOLD_URL;
    private final String DEFAULT_MAIN_ACTIVITY = "com.solsatra.android.ANMP.GloftDLCN.MainActivity";
    private final String DEFAULT_SHOP_NAME = "base";
    private final String DEFAULT_CONFIG_URL = "https://config.example:443";
    /**
     * Used as is when the asset is missing, unreadable or lacks config_url.
     */
    private String m_ConfigUrl = DEFAULT_CONFIG_URL;
    private String m_Environment = "";
    private String m_PortalUrl = "";
    private String m_PolicyConfigsOnPortal = "";
    private int m_CurrentVersion = 0;
    private String m_MainActivityClassName = "";
    private String m_ShopName = "";
    private LoadingListener loadingListener = null;
    /**
     * Filled on the loader thread and read by the dialog and adapter. Entries are appended and
     * never cleared, so a second successful load adds its entries after the first.
     */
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

    /**
     * The dialog shows type as the menu button text for the entry, and url is kept alongside it.
     */
    class PolicyInfo {
        public String type;
        public String url;

        PolicyInfo(String type, String url) {
            this.type = type;
            this.url = url;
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

    public void setAgreeNotice(boolean agreeNotice) {
        this.m_IsAgreeNotice = agreeNotice;
    }

    public boolean IsLoadingSuccess() {
        return this.m_IsLoadingSuccess;
    }

    public void setCurrentVersion(int currentVersion) {
        this.m_CurrentVersion = currentVersion;
    }

    public void setMainActivityClassName(String mainActivityClassName) {
        this.m_MainActivityClassName = mainActivityClassName;
    }

    public void setShopName(String shopName) {
        this.m_ShopName = shopName;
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
            InputStream inputStream = activity.getAssets().open("privacy_policy_config.json");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String config = new String(buffer, StandardCharsets.UTF_8);
            try {
                JSONObject jSONObject = new JSONObject(config);
                this.m_ShopName = jSONObject.optString("shop_name", DEFAULT_SHOP_NAME);
                this.m_MainActivityClassName = jSONObject.optString("main_activity_class_name", DEFAULT_MAIN_ACTIVITY);
                this.m_ConfigUrl = jSONObject.optString("config_url", DEFAULT_CONFIG_URL);
                // Without GET_META_DATA, metaData would not be filled in.
                Bundle metaData = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA).metaData;
                // The environment comes from the activity's manifest meta-data, not the JSON. Any
                // value other than beta, including empty, later selects the gold paths.
                this.m_Environment = metaData == null ? "" : metaData.getString("portal_environment", "");
                Log.e("PrivacyPolicy", "m_Environment = " + this.m_Environment);
            } catch (JSONException e) {
                Log.e("PrivacyPolicy", e.toString());
                this.m_ShopName = DEFAULT_SHOP_NAME;
                this.m_MainActivityClassName = DEFAULT_MAIN_ACTIVITY;
            }
        } catch (Exception e) {
            Log.e("PrivacyPolicy", e.toString());
            this.m_ShopName = DEFAULT_SHOP_NAME;
            this.m_MainActivityClassName = DEFAULT_MAIN_ACTIVITY;
        }
    }

    public void loadShopPolicyFromGamePortal(Activity activity) {
        // Network calls may not run on the main thread on Android. As a result, loadingResult is
        // called on this worker thread, so UI work there must be posted to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Order matters: the policy request is built from m_PortalUrl, so the portal
                // lookup must finish first.
                m_PortalUrl = getPortalUrl();
                m_PolicyConfigsOnPortal = getPolicyConfigFromPortal();
                loadPolicyData(m_PolicyConfigsOnPortal);
            }
        }).start();
    }

    private String getPolicyConfigFromPortal() {
        // the policy config is requested from the game portal url
        return httpRequestGet(this.m_PortalUrl + "/3380/public/ChinaModuleV2/Scripts/EntryPoint_portal.wsgi?module=GetPolicyConfig&channel_name=" + this.m_ShopName);
    }

    private String getPortalUrl() {
        String portalUrl;
        // Example: environment beta gives <config
        // host>/config/BETA_CLIENT_ID/datacenters/mdc/urls. Any other value gives <config
        // host>/config/GOLD_CLIENT_ID/datacenters/chn/urls.
        String response = httpRequestGet(this.m_ConfigUrl + "/config/" + (this.m_Environment.equals("beta") ? "BETA_CLIENT_ID" : "GOLD_CLIENT_ID") + "/datacenters/" + (this.m_Environment.equals("beta") ? "mdc" : "chn") + "/urls");
        try {
            JSONObject jSONObject = new JSONObject(response);
            if (this.m_Environment.equals("beta")) {
                portalUrl = jSONObject.optString("game_portal", this.DEFAULT_PORTAL_BETA_URL);
            } else {
                portalUrl = jSONObject.optString("game_portal", this.DEFAULT_PORTAL_GOLD_URL);
            }
            return portalUrl;
        } catch (Exception e) {
            Log.e("PrivacyPolicy", " getPortalUrl  e = " + e.toString());
            e.printStackTrace();
            return this.DEFAULT_PORTAL_GOLD_URL;
        }
    }

    private String httpRequestGet(String url) {
        String result = "";
        // The whole body is read before returning, and lines are concatenated without line breaks.
        try (InputStream inputStream = new URL(url).openConnection().getInputStream();
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    return result;
                }
                result = result + line;
            }
        } catch (Exception e) {
            // On failure the listener hears false here and the text read so far is returned. Each
            // of the two requests can fail, and loadPolicyData may report false again, so a single
            // load can report false more than once.
            this.loadingListener.loadingResult(false);
            e.printStackTrace();
            return result;
        }
    }

    private void loadPolicyData(String policyConfigs) {
        try {
            // If the response has no data array, optJSONArray yields null and the length call
            // throws. The catch below turns that into a false result.
            JSONArray data = new JSONObject(policyConfigs).optJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject jSONObject = data.getJSONObject(i);
                String name = jSONObject.getString("name");
                String url = jSONObject.getString("url");
                Log.e("PrivacyPolicy", "loadPolicyData name=" + name);
                Log.e("PrivacyPolicy", "loadPolicyData url=" + url);
                // Items added before a bad entry stay in the list even when the load then reports
                // failure.
                this.policyItems.add(new PolicyInfo(name, url));
            }
            // The flag is set before the listener call, so a listener that reads IsLoadingSuccess
            // sees true.
            this.m_IsLoadingSuccess = true;
            this.loadingListener.loadingResult(true);
        } catch (Exception e) {
            Log.e("PrivacyPolicy", " loadPolicyData  e = " + e.toString());
            e.printStackTrace();
            this.loadingListener.loadingResult(false);
        }
    }
}
