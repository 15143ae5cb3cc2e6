/*
 * Keeps the login state: the callback supplied by the game, the account and the last submitted
 * role data. login and logout first require an activity and a callback, and a missing one is
 * reported with a toast. logout then ends the session in YSDKGameApi, clears the account and role
 * data, and only then notifies the callback.
 */
package com.solsatra.android.hpk.shop;

import android.app.Activity;
import android.widget.Toast;

import com.solsatra.android.hpk.shop.SDKUtils.YSDKGameApi;

import z0.LoginAccount;
import z0.LoginCallback;
import z0.RoleData;

public class ShopLogin {
    private static ShopLogin instance;
    private LoginCallback callback;

    /**
     * Stays null until setAccount stores one. getAccount, submitGameData and HpkDispatcher's
     * account queries depend on it.
     */
    private LoginAccount account = null;
    private RoleData gameData = null;

    private ShopLogin() {
    }

    public static ShopLogin getInstance() {
        if (instance == null) {
            synchronized (ShopLogin.class) {
                instance = new ShopLogin();
            }
        }
        return instance;
    }

    public void login(Activity activity) {
        if (activity == null) {
            Toast.makeText(activity, "Context cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        if (callback == null) {
            Toast.makeText(activity, "Login callback cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only starts the login flow; this method stores no account itself.
        YSDKGameApi.getInstance().tryLogin(activity);
    }

    public void logout(Activity activity) {
        if (activity == null) {
            Toast.makeText(activity, "Context cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        if (callback == null) {
            Toast.makeText(activity, "Logout callback cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }

        YSDKGameApi.getInstance().logout(activity);
        // Clearing before onLogout means the callback already sees getAccount return null.
        account = null; gameData = null;
        callback.onLogout();
    }

    public void submitGameData(Activity activity, RoleData data) {
        if (data == null) {
            Toast.makeText(activity, "User game data cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        if (account == null) {
            Toast.makeText(activity, "You need to login first", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the most recent role data is kept; each accepted call replaces the previous one.
        this.gameData = data;
    }

    public LoginCallback getCallback() {
        return callback;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void setAccount(LoginAccount account) {
        this.account = account;
    }

    public LoginAccount getAccount() {
        return this.account;
    }
}
