/*
 * Central facade that the dispatcher calls. It splits the work between ShopLogin for accounts,
 * ShopPay for orders, ShopConfigs for settings and YSDKGameApi for the SDK. It also keeps the one
 * Activity that later steps use, stored by bindActivity, which then initializes the SDK and sets
 * YSDKGameApi.loginEnabled. Most lifecycle hooks have empty bodies, so those dispatcher codes have
 * no effect. Only binding, activity results, permission results and exit handling reach the SDK.
 */
package com.solsatra.android.hpk.shop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.solsatra.android.hpk.shop.SDKUtils.YSDKGameApi;
import com.tencent.ysdk.api.YSDKApi;

import v0.ActivityCallback;
import v0.AgreementListener;

import w0.GameInfo;

import x0.LoginListener;
import x0.PayCallback;

import z0.LoginAccount;
import z0.LoginCallback;
import z0.RoleData;

public class ShopManager {
    private static ShopManager instance;
    /**
     * Null until bindActivity runs. ShopPay.submitOrder reads it to launch payment, and initYsdk
     * reads it for SDK setup.
     */
    private Activity activity;

    private ShopManager() {
    }

    /**
     * Called by both SDK start-up and the permission result for code 1295, so either path sets
     * loginEnabled to true.
     */
    private void markGameReady() {
        YSDKGameApi.getInstance().loginEnabled = true;
    }

    public static ShopManager getInstance() {
        if (instance == null)
            instance = new ShopManager();
        return instance;
    }

    private void initYsdk() {
        // Reads the activity through getActivity, so bindActivity must store it before this call.
        // loginEnabled is set only after initSdk returns.
        YSDKGameApi.getInstance().initSdk(getInstance().getActivity());
        markGameReady();
    }

    public void setPayCallbacks(PayCallback callback, LoginListener loginListener) {
        ShopPay.getInstance().setCallbacks(callback, loginListener);
    }

    /**
     * Always true, since ShopPay.isReady has no conditions.
     */
    public boolean canPay() {
        return ShopPay.getInstance().isReady();
    }

    /**
     * Returns false unconditionally, so HpkDispatcher.canExit does too.
     */
    public boolean canExit() {
        return false;
    }

    public void login(Activity activity) {
        ShopLogin.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        ShopLogin.getInstance().logout(activity);
    }

    public boolean onPayActivityResult(int requestCode, int resultCode, Intent data) {
        return ShopPay.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    public boolean processOrder(String orderInfo) {
        return ShopPay.getInstance().requestPay(orderInfo);
    }

    public boolean isPending() {
        return ShopPay.getInstance().isPending();
    }

    public void setPayListener(LoginListener listener) {
        ShopPay.getInstance().setListener(listener);
    }

    public void setPayCallback(PayCallback callback) {
        ShopPay.getInstance().setCallback(callback);
    }

    public void setLoginCallback(LoginCallback callback) {
        ShopLogin.getInstance().setCallback(callback);
    }

    public void submitGameData(Activity activity, RoleData data) {
        ShopLogin.getInstance().submitGameData(activity, data);
    }

    public void onShopRequest(Activity activity, ActivityCallback callback, int requestCode, Intent data) {
        // ShopPay.onActivityResult has an empty body, so these requests have no effect.
        ShopPay.getInstance().onActivityResult(activity, callback, requestCode, data);
    }

    public GameInfo getGameInfo() {
        return ShopConfigs.getGameInfo();
    }

    public void initShop(Context context) {
        ShopConfigs.Init(context);
    }

    public void onAppCreate(Application application) {

    }

    public void onAppAttach(Application application) {

    }

    /**
     * Shows the wrapper's exit dialog with the listener. SDK init happens in bindActivity,
     * dispatcher code 10.
     */
    public void showExitDialog(Activity activity, AgreementListener listener) {
        YSDKGameApi.getInstance().showExitDialog(activity, listener);
    }

    public void onAppConfigChanged(Application application) {

    }

    public void onStop(Activity activity) {

    }

    public void onConfigurationChanged(Activity activity, Configuration config) {
    }

    public void onWindowFocusChanged(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent data) {
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Each call replaces the stored activity and runs SDK initialization again.
     */
    public void bindActivity(Activity activity) {
        this.activity = activity;
        this.initYsdk();
    }

    public void onDestroy(Activity activity) {

    }

    public void onStart(Activity activity) {

    }

    public void onLowMemory(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, Intent data) {
        // Any other permission request code is ignored, and the grant results are not inspected.
        if (requestCode == 1295) {
            markGameReady();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results are passed on only once YSDKGameApi reports initialized, so results that arrive
        // before that are dropped.
        if (YSDKGameApi.getInstance().initialized) {
            YSDKApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public w0.AccountInfo getShopInfo() {
        return ShopConfigs.getShopInfo();
    }

    public String getPayToken() {
        return ShopPay.getInstance().getPayToken();
    }

    public LoginAccount getAccount() {
        return ShopLogin.getInstance().getAccount();
    }
}
