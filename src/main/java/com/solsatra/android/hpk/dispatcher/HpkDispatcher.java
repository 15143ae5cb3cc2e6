/*
 * Static entry point that forwards the game's calls to the ShopManager singleton: configuration
 * and app hooks, login and logout, payment requests, and lifecycle events encoded as integer
 * codes. onActivityResult is the main router: it switches on the code, unpacks extras from the
 * Intent where a handler needs them, and turns role data extras into a RoleData. Almost every
 * other method is a one-line delegation. Behaviour lives in ShopManager, ShopLogin, ShopPay and
 * ShopConfigs, which share state through their own singletons.
 */
package com.solsatra.android.hpk.dispatcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solsatra.android.hpk.shop.ShopManager;

import v0.ActivityCallback;
import v0.AgreementListener;

import w0.AccountInfo;
import w0.GameInfo;

import x0.LoginListener;
import x0.PayCallback;

import z0.LoginAccount;
import z0.LoginCallback;
import z0.RoleData;

public class HpkDispatcher {
    private static HpkDispatcher instance;

    private HpkDispatcher() {
    }

    public static HpkDispatcher getInstance() {
        if (instance == null)
            instance = new HpkDispatcher();
        return instance;
    }

    /**
     * Reads through getAccount, so it needs a stored account. ShopLogin keeps the account null
     * until setAccount is called.
     */
    public static boolean getUserRealNameStatus() {
        return getInstance().getAccount().isRealNameVerified();
    }

    public static String getUserAge() {
        return String.valueOf(getInstance().getAccount().getAge());
    }

    /**
     * Despite its name, this only forwards the listener to ShopManager.showExitDialog; no SDK
     * setup happens here.
     */
    public void initSdk(Activity activity, AgreementListener callback) {
        ShopManager.getInstance().showExitDialog(activity, callback);
    }

    public void initShop(Context context) {
        ShopManager.getInstance().initShop(context);
    }

    public void onAppCreate(Application application) {
        ShopManager.getInstance().onAppCreate(application);
    }

    public void onAppAttach(Application application) {
        ShopManager.getInstance().onAppAttach(application);
    }

    /**
     * Returns null when the Intent or its extras are absent. Missing keys follow Bundle defaults:
     * strings become null and longs 0. Ints become 0, which the + "" concatenation turns into "0";
     * for example, roleLevel 25 is stored as "25".
     */
    public RoleData parseRoleData(Intent intent) {
        if (intent == null)
            return null;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return null;
        RoleData roleData = new RoleData();
        roleData.setRoleId(bundle.getString("roleId"));
        roleData.setRoleName(bundle.getString("roleName"));
        roleData.setRoleLevel(bundle.getInt("roleLevel") + "");
        roleData.setRoleCreateTime(bundle.getLong("roleCreateTime"));
        roleData.setRoleLevelUpTime(bundle.getLong("roleLevelUpTime"));
        roleData.setBalance(bundle.getInt("balance") + "");
        roleData.setVipLevel(bundle.getInt("vipLevel") + "");
        roleData.setServerId(bundle.getInt("serverId") + "");
        roleData.setServerName(bundle.getString("serverName"));
        roleData.setPartyName(bundle.getString("partyName"));
        roleData.setFriendCode(bundle.getString("friendCode"));
        roleData.setCurrentTime(bundle.getString("currentTime"));
        roleData.setDataType(bundle.getString("dataType"));
        return roleData;
    }

    // Routes lifecycle, role data and shop events to the shop manager by event code
    public void onActivityResult(Activity activity, ActivityCallback callback, int requestCode, Intent data) {
        // requestCode is an event code, not a real activity request code. For code 14 the real
        // request and result codes travel as extras, each defaulting to 0. Codes 14, 19 and 20 are
        // dropped when data is null, while unknown codes reach onShopRequest even with null data.
        switch (requestCode) {
            case 0:
                ShopManager.getInstance().onResume(activity);
                break;
            case 1:
                ShopManager.getInstance().onNewIntent(activity, data);
                break;
            case 2:
                ShopManager.getInstance().onPause(activity);
                break;
            case 3:
                ShopManager.getInstance().onRestart(activity);
                break;
            // Code 10 stores the activity in ShopManager and starts the SDK. It must come before
            // any step that reads ShopManager.getActivity, such as placing an order.
            case 10:
                ShopManager.getInstance().bindActivity(activity);
                break;
            case 11:
                ShopManager.getInstance().onBackPressed(activity);
                break;
            case 12:
                ShopManager.getInstance().onLowMemory(activity);
                break;
            case 13:
                ShopManager.getInstance().onWindowFocusChanged(activity);
                break;
            case 14:
                if (data != null)
                    ShopManager.getInstance().onActivityResult(activity, data.getIntExtra("requestCode", 0), data.getIntExtra("resultCode", 0), data);
                break;
            case 15:
                ShopManager.getInstance().onStop(activity);
                break;
            case 16:
                ShopManager.getInstance().onDestroy(activity);
                break;
            case 17:
                ShopManager.getInstance().onStart(activity);
                break;
            case 18:
                ShopManager.getInstance().onAppConfigChanged(activity.getApplication());
                break;
            // Permission results are carried as extras: the request code under requestCode, the
            // names under permission and the grant flags under paramArrayOfInt. Only request code
            // 1295 has an effect in ShopManager.
            case 19: {
                if (data != null) {
                    int mRequestCode = data.getIntExtra("requestCode", 0);
                    String[] mPermissions = data.getStringArrayExtra("permission");
                    int[] mGrantResults = data.getIntArrayExtra("paramArrayOfInt");
                    ShopManager.getInstance().onRequestPermissionsResult(activity, mRequestCode, mPermissions, mGrantResults, data);
                }
                break;
            }
            case 20:
                if (data != null)
                    ShopManager.getInstance().onShopRequest(activity, callback, requestCode, data);
                break;
            // All of these codes submit role data. If parseRoleData returns null, ShopLogin shows
            // a toast and stores nothing.
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1008:
                ShopManager.getInstance().submitGameData(activity, parseRoleData(data));
                break;
            default:
                ShopManager.getInstance().onShopRequest(activity, callback, requestCode, data);
                break;
        }
    }

    public void onConfigurationChanged(Activity activity, ActivityCallback callback, int requestCode, Intent data, Configuration configuration) {
        // Only code 5 is handled; any other code is ignored.
        switch (requestCode) {
            case 5:
                ShopManager.getInstance().onConfigurationChanged(activity, configuration);
                break;
        }
    }

    public GameInfo getGameInfo() {
        return ShopManager.getInstance().getGameInfo();
    }

    public AccountInfo getShopInfo() {
        return ShopManager.getInstance().getShopInfo();
    }

    public String getPayToken() {
        return ShopManager.getInstance().getPayToken();
    }

    public LoginAccount getAccount() {
        return ShopManager.getInstance().getAccount();
    }

    /**
     * Sets both the pay callback and the listener in ShopPay. processOrder returns false until
     * both are set, whether through this method or through the two single setters.
     */
    public void setPayCallbacks(PayCallback pay, LoginListener login) {
        ShopManager.getInstance().setPayCallbacks(pay, login);
    }

    public void setLoginCallback(LoginCallback callback) {
        ShopManager.getInstance().setLoginCallback(callback);
    }

    public void setPayListener(LoginListener pay) {
        ShopManager.getInstance().setPayListener(pay);
    }

    public void setPayCallback(PayCallback callback) {
        ShopManager.getInstance().setPayCallback(callback);
    }

    public boolean canPay() {
        return ShopManager.getInstance().canPay();
    }

    public boolean canExit() {
        return ShopManager.getInstance().canExit();
    }

    public void login(Activity activity) {
        ShopManager.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        ShopManager.getInstance().logout(activity);
    }

    /**
     * Returns false for every input, because ShopPay.handleActivityResult does not inspect its
     * arguments.
     */
    public boolean onPayActivityResult(int requestCode, int resultCode, Intent data) {
        return ShopManager.getInstance().onPayActivityResult(requestCode, resultCode, data);
    }

    /**
     * orderInfo is passed unchanged to the listener, which extracts the price, name, quantity and
     * order id from it.
     */
    public boolean processOrder(String orderInfo) {
        return ShopManager.getInstance().processOrder(orderInfo);
    }

    public boolean isPending() {
        return ShopManager.getInstance().isPending();
    }
}
