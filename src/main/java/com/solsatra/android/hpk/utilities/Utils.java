/*
 * Static helpers for resource lookups, SharedPreferences reads and writes, device and user
 * identifiers, and a network check. Overloads that omit the Context use getApplicationContext,
 * which caches the context from HpkApplication on first use. The device hash is the lowercase MD5
 * of the Android ID, computed once and cached. The HPK user id is the MD5 of that hash followed by
 * the shop's client id, and initUser packs both into a LoginAccount with the current time.
 * Resource getters return false, -1, an empty string or an empty array when no context is
 * available.
 */
package com.solsatra.android.hpk.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import com.solsatra.android.hpk.app.HpkApplication;
import com.solsatra.android.hpk.shop.ShopManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import z0.LoginAccount;

public class Utils
{
    /**
     * Set on the first lookup and never reset, so later calls reuse the same context.
     */
    static Context appContext;
    /**
     * Each is computed at most once per process; a failed device hash is cached as an empty string
     * and is not retried.
     */
    private static String androidId = null, deviceHashMD5 = null;

    private static String getAndroidId(ContentResolver cr){
        if(androidId == null)
        {
            // A null result is not cached, so the lookup runs again on the next call.
            androidId = Settings.System.getString(cr, Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    public static Context getApplicationContext()
    {
        if(appContext == null)
            appContext = HpkApplication.getContext();
        return appContext;
    }

    public static boolean getBoolean(int resId) {
        return getBoolean(getApplicationContext(), resId);
    }

    public static boolean getBoolean(Context con, int resId) {
        if(con != null)
            return con.getResources().getBoolean(resId);
        return false;
    }

    public static String getDeviceHashMD5(Context con){
        try {
            if(deviceHashMD5 == null)
            {
                // If getHashMD5 returns null, toLowerCase throws and the catch stores the empty
                // string.
                deviceHashMD5 = getHashMD5(getAndroidId(con.getContentResolver())).toLowerCase();
            }
        }
        catch(Exception ex)
        {
            deviceHashMD5 = "";
        }
        return deviceHashMD5;
    }


    public static String getHashMD5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII input the hash depends
            // on that charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(new BigInteger(1, messageDigest).toString(16));
            while (hexString.length() < 32)
                hexString.insert(0, "0");

            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when MD5 is unavailable.
        return null;
    }

    public static String getHpkUserId(Context con)
    {
        try {
            // Any exception from the shop lookup or from hashing yields an empty string.
            return getHashMD5(getDeviceHashMD5(con) + ShopManager.getInstance().getShopInfo().getClientId());
        }
        catch (Exception e)
        {

        }
        return "";
    }

    public static int getInt(int resId) {
        return getInt(getApplicationContext(), resId);
    }

    public static int getInt(Context con, int resId) {
        if(con != null)
            return con.getResources().getInteger(resId);
        return -1;
    }

    public static boolean getPreferenceBoolean(Context context, String key, boolean def,String prefName) {
        try {
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences settings = context.getSharedPreferences(prefName,0);
            return settings.getBoolean(key, def);
        }
        catch(Exception ex)
        { }
        // Reached only after an exception, and it returns false rather than def.
        return false;
    }

    public static boolean getPreferenceBoolean(String key, boolean def,String prefName) {
        return getPreferenceBoolean(getApplicationContext(), key, def, prefName);
    }

    public static int getPreferenceInt(Context context, String key, int def,String prefName) {
        // Unlike the boolean reader, this catches nothing, so a null context throws a
        // NullPointerException to the caller.
        SharedPreferences settings = context.getSharedPreferences(prefName,0);
        return settings.getInt(key, def);
    }

    public static int getPreferenceInt(String key, int def,String prefName) {
        return getPreferenceInt(getApplicationContext(), key, def, prefName);
    }

    public static long getPreferenceLong(Context context, String key,long def,String prefName) {
        SharedPreferences settings = context.getSharedPreferences(prefName,0);
        return settings.getLong(key, def);
    }

    public static long getPreferenceLong(String key, long def,String prefName) {
        return getPreferenceLong(getApplicationContext(), key,def,prefName);
    }

    public static String getPreferenceString(Context con, String key, String prefName) {
        SharedPreferences settings = con.getSharedPreferences(prefName ,0);
        // A missing key reads as an empty string.
        return settings.getString(key, "");
    }

    public static String getPreferenceString(Context con, String key, String defaultValue,String prefName) {
        SharedPreferences settings = con.getSharedPreferences(prefName ,0);
        return settings.getString(key, defaultValue);
    }

    public static String getPreferenceString(String key,String prefName) {
        return getPreferenceString(getApplicationContext(), key, prefName);
    }

    public static String getPreferenceString(String key, String defaultValue,String prefName) {
        return getPreferenceString(getApplicationContext(), key, defaultValue, prefName);
    }

    public static String getString(int resId) {
        return getString(getApplicationContext(), resId);
    }

    public static String getString(Context con, int resId) {
        if(con != null)
            return con.getString(resId);
        return "";
    }

    public static String[] getStringArray(int resId) {
        return getStringArray(getApplicationContext(), resId);
    }

    public static String[] getStringArray(Context con, int resId) {
        if(con != null)
            return con.getResources().getStringArray(resId);
        return new String[0];
    }

    public static boolean hasInternetConnection(Context con)
    {
        ConnectivityManager connectivity;
        connectivity=(ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            // A null or unavailable active network falls through to the toast.
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if(info!=null)
                if(info.isAvailable())
                    return true;
        }
        // A short toast is shown before returning false, so the caller must be on a thread with a
        // Looper.
        Toast.makeText(con, "Unable to connect to the network, please check your Internet connection!", Toast.LENGTH_SHORT).show();
        return false;
    }

    public static LoginAccount initUser(Context con)
    {
        // The third argument is empty and the fourth is the current time in milliseconds as a
        // string.
        return new LoginAccount(ShopManager.getInstance().getShopInfo().getClientId(), Utils.getHpkUserId(con),"","" + System.currentTimeMillis());
    }

    public static void removePreference(Context context, String key,String prefName) {
        SharedPreferences settings = context.getSharedPreferences(prefName,0);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    public static void removePreference(String key,String prefName) {
        removePreference(getApplicationContext(), key, prefName);
    }

    public static void setPreference(Context context, String key, Object value,String prefName) {
        SharedPreferences settings = context.getSharedPreferences(prefName,0);
        SharedPreferences.Editor editor = settings.edit();
        // Only String, Integer, Boolean and Long values are stored; any other type, including
        // null, changes nothing, though apply still runs.
        if (value instanceof String) {
            editor.putString(key, (String)value);
        }
        else if (value instanceof Integer) {
            editor.putInt(key, ((Integer)value).intValue());
        }
        else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean)value).booleanValue());
        }
        else if (value instanceof Long) {
            editor.putLong(key, (Long)value);
        }
        editor.apply();
    }

    public static void setPreference(String key, Object value,String prefName) {
        setPreference(getApplicationContext(), key, value, prefName);
    }
}
