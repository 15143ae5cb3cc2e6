/*
 * Singleton facade over HpkDispatcher. Most methods fetch HpkDispatcher.getInstance(), forward one
 * call and return its result unchanged, so the facade adds no state to those flows. The public
 * names often differ from the dispatcher methods they reach. For example, isLoggedIn returns
 * canExit and getAccount returns getShopInfo, so check the target before changing a caller. Only
 * cachedString and enabled are stored here, and showOkDialog builds a one-button dialog locally.
 */
package com.solsatra.android.hpk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.solsatra.android.hpk.dialog.DialogAction;
import com.solsatra.android.hpk.dialog.OKDialog;
import com.solsatra.android.hpk.dispatcher.HpkDispatcher;

import v0.ActivityCallback;
import v0.AgreementListener;

import w0.AccountInfo;
import w0.GameInfo;

import x0.LoginListener;
import x0.PayCallback;

import z0.LoginAccount;
import z0.LoginCallback;

public class HpkProxy {
    private String cachedString;
    private boolean enabled;
    private static HpkProxy instance = null;

    /**
     * Both static helpers go straight to the dispatcher's account object and need no HpkProxy
     * instance. If getAccount returns null they throw NullPointerException. The age is turned into
     * text with String.valueOf.
     */
    public static String getUserAge() {
        return String.valueOf(HpkDispatcher.getInstance().getAccount().getAge());
    }

    public static boolean getUserRealNameStatus() {
        return HpkDispatcher.getInstance().getAccount().isRealNameVerified();
    }

    private HpkProxy() {
        this.cachedString = null;
        this.enabled = false;
    }

    /**
     * Created lazily on first use. Later calls return the same object, so cachedString and enabled
     * persist for the whole process.
     */
    public static HpkProxy getInstance() {
        if (instance == null) {
            instance = new HpkProxy();
        }
        return instance;
    }

    public void init(Context context) {
        HpkDispatcher.getInstance().initShop(context);
    }

    public void attachBase(Application application) {
        HpkDispatcher.getInstance().onAppAttach(application);
    }

    public void createApplication(Application application) {
        HpkDispatcher.getInstance().onAppCreate(application);
    }

    public void dispatchActivityResult(Activity activity, ActivityCallback activityCallback, int requestCode, Intent data) {
        HpkDispatcher.getInstance().onActivityResult(activity, activityCallback, requestCode, data);
    }

    /**
     * Forwards to the dispatcher's onConfigurationChanged, passing all five arguments through
     * unchanged.
     */
    public void dispatchActivityCreate(Activity activity, ActivityCallback activityCallback, int requestCode, Intent data, Configuration configuration) {
        HpkDispatcher.getInstance().onConfigurationChanged(activity, activityCallback, requestCode, data, configuration);
    }

    /**
     * getSettings, getAccount, getSessionId and getUserInfo each return a dispatcher getter's
     * value as is: getGameInfo, getShopInfo, getPayToken and getAccount.
     */
    public GameInfo getSettings() {
        return HpkDispatcher.getInstance().getGameInfo();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public AccountInfo getAccount() {
        return HpkDispatcher.getInstance().getShopInfo();
    }

    public String getSessionId() {
        return HpkDispatcher.getInstance().getPayToken();
    }

    public LoginAccount getUserInfo() {
        return HpkDispatcher.getInstance().getAccount();
    }

    /**
     * Sets both listeners in one dispatcher call. setListener and setCallback below set them one
     * at a time through separate dispatcher methods.
     */
    public void setListeners(PayCallback payCallback, LoginListener loginListener) {
        HpkDispatcher.getInstance().setPayCallbacks(payCallback, loginListener);
    }

    /**
     * isReady reports the dispatcher's canPay, and isLoggedIn reports its canExit.
     */
    public boolean isReady() {
        return HpkDispatcher.getInstance().canPay();
    }

    public boolean isLoggedIn() {
        return HpkDispatcher.getInstance().canExit();
    }

    /**
     * Resume maps to the dispatcher's login and pause to its logout. Calling these from activity
     * onResume and onPause therefore runs login and logout on every resume and pause.
     */
    public void onActivityResume(Activity activity) {
        HpkDispatcher.getInstance().login(activity);
    }

    public void onActivityPause(Activity activity) {
        HpkDispatcher.getInstance().logout(activity);
    }

    /**
     * Unlike dispatchActivityResult, this passes resultCode through. It returns whatever the
     * dispatcher reports for the result.
     */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        return HpkDispatcher.getInstance().onPayActivityResult(requestCode, resultCode, data);
    }

    /**
     * The order string goes to processOrder untouched, and its boolean comes back as is.
     */
    public boolean handleScheme(String orderInfo) {
        return HpkDispatcher.getInstance().processOrder(orderInfo);
    }

    /**
     * Returns the dispatcher's isPending value unchanged.
     */
    public boolean checkPolicy() {
        return HpkDispatcher.getInstance().isPending();
    }

    public void setCachedString(String cachedString) {
        this.cachedString = cachedString;
    }

    public void setListener(LoginListener loginListener) {
        HpkDispatcher.getInstance().setPayListener(loginListener);
    }

    public void setCallback(PayCallback payCallback) {
        HpkDispatcher.getInstance().setPayCallback(payCallback);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUserInfoListener(LoginCallback loginCallback) {
        HpkDispatcher.getInstance().setLoginCallback(loginCallback);
    }

    /**
     * Forwards to the dispatcher's initSdk, which receives the agreement listener.
     */
    public void showAgreement(Activity activity, AgreementListener agreementListener) {
        HpkDispatcher.getInstance().initSdk(activity, agreementListener);
    }

    public void showOkDialog(Activity activity, String title, String desc, final DialogAction dialogAction) {
        // Showing a dialog on a finishing activity can fail with a window error, so nothing is
        // shown and the action never runs.
        if (activity.isFinishing()) {
            return;
        }
        final OKDialog okDialog = new OKDialog(activity);
        okDialog.setTitle(title);
        okDialog.setDesc(desc);
        okDialog.setOKCalback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before running the action, so the action runs with this dialog already
                // closed and may open another one.
                okDialog.dismiss();
                dialogAction.doAction();
            }
        });
        okDialog.show();
    }
}
