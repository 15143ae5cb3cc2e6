/*
 * Keeps one lazily created instance that wraps YSDK. initSdk stores the activity statically,
 * initializes the SDK and registers one YSDKCallback as the user, Bugly, anti-addiction and
 * anti-register window listener, then marks itself initialized. Login results arrive at
 * onLoginSuccess or handleLoginFailure, which store the account in ShopLogin and notify its
 * callback. pay records the order id and item in public fields before starting the recharge, so
 * that the payment notification can read them back. Toasts and dialogs use the stored activity.
 */
package com.solsatra.android.hpk.shop.SDKUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.solsatra.android.hpk.shop.ShopLogin;
import com.solsatra.android.hpk.utilities.Utils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import v0.AgreementListener;

import z0.LoginAccount;
import z0.LoginCallback;

/**
 * Wrapper over YSDK. initSdk binds the activity and registers YSDKCallback; login is tried only
 * while the SDK is initialized and login is enabled.
 */
public class YSDKGameApi {
    private static YSDKGameApi instance;
    /**
     * Static and shared by all callers; null until initSdk, which the toast and anti-addiction
     * helpers check for.
     */
    private static Activity activity;
    private YSDKCallback callback;

    public boolean initialized = false;
    /**
     * False by default, so tryLogin does nothing until some caller sets it to true.
     */
    public boolean loginEnabled = false;
    // The order being paid for, read back by YSDKCallback.OnPayNotify.
    public String billNo = "";
    public String currentTransaction = "";

    private YSDKGameApi() {
    }

    public static YSDKGameApi getInstance() {
        if (instance == null)
            instance = new YSDKGameApi();
        return instance;
    }

    /**
     * Toasts on the bound activity; does nothing before initSdk.
     */
    public static void showToastTips(final String tips) {
        // Read once into a local, so a later initSdk cannot swap the activity between the null
        // check and the post.
        final Activity bound = activity;
        if (bound == null)
            return;
        // A toast must be shown from the UI thread, and this method may be called from any thread.
        bound.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(bound, tips, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void initSdk(Activity activity) {
        YSDKGameApi.activity = activity;
        YSDKApi.init();
        // This one object serves every listener set below and also receives the results of pay.
        callback = new YSDKCallback(activity);
        YSDKApi.setUserListener(callback);
        YSDKApi.setBuglyListener(callback);
        YSDKApi.setAntiAddictListener(callback);
        YSDKApi.setAntiRegisterWindowCloseListener(callback);
        initialized = true;
    }

    public void tryLogin(Activity activity) {
        // Both flags must be true; QQ is the only platform tried.
        if (initialized && loginEnabled)
            YSDKApi.login(ePlatform.QQ);
    }

    public void logout(Activity activity) {
        YSDKApi.logout();
    }

    /**
     * Stores the account that Utils.initUser builds, with the age and real-name status of the
     * login result, and tells the login callback.
     */
    public void onLoginSuccess(UserLoginRet ret) {
        // initUser receives the static activity, which stays null until initSdk has run.
        LoginAccount account = Utils.initUser(activity);
        account.setAge(ret.age);
        account.setRealNameVerified(ret.realNameVerified);
        ShopLogin.getInstance().setAccount(account);
        LoginCallback callback = ShopLogin.getInstance().getCallback();
        // With no callback registered, the account is still stored in ShopLogin.
        if (callback != null)
            callback.onLoginSuccess(account);
    }

    public void handleLoginFailure(String message) {
        LoginCallback callback = ShopLogin.getInstance().getCallback();
        if (callback != null)
            callback.onLoginFailed(message);
    }

    /**
     * Starts a YSDK payment of totalFee for the order; its result reaches YSDKCallback.OnPayNotify.
     */
    public void pay(Activity activity, String accountUid, String itemName, String quantity, int totalFee, String orderId) {
        // Stored before recharge so that the notification, which arrives later, finds this order's
        // ids.
        billNo = orderId;
        currentTransaction = itemName;
        // The last string joins uid, item, quantity and order id with pipes: uid u1, item gems,
        // quantity 2 and order o9 give u1|gems|2|o9.
        YSDKApi.recharge("1", String.valueOf(totalFee), false, null,
                accountUid + "|" + itemName + "|" + quantity + "|" + orderId, callback);
    }

    /**
     * Asks the player whether to leave the game and hands the choice to the listener.
     */
    public void showExitDialog(Activity activity, final AgreementListener listener) {
        // Built and shown on the calling thread, unlike the other dialogs here, so callers must
        // already be on the UI thread.
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onResult(true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onResult(false);
                    }
                })
                .show();
    }

    /**
     * Shows the anti-addiction notice on the bound activity.
     */
    public void showAntiAddictDialog(final AntiAddictRet ret) {
        final Activity bound = activity;
        // A finishing activity gets no dialog.
        if (bound == null || bound.isFinishing())
            return;
        bound.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(bound)
                        .setTitle(ret.title)
                        .setMessage(ret.content)
                        .setPositiveButton("知道了", null)
                        .show();
            }
        });
    }
}
