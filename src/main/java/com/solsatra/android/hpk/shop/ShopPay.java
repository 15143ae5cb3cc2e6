/*
 * Turns an order description from the game into an SDK payment. requestPay checks that a listener
 * and a callback are set, then notifies the listener. submitOrder then pulls the user id, name,
 * quantity, price and order id out through the listener and calls YSDKGameApi.pay with the
 * activity bound in ShopManager. A missing order id is reported through callback.onPayFailed
 * instead of starting a payment.
 */
package com.solsatra.android.hpk.shop;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.solsatra.android.hpk.shop.SDKUtils.YSDKGameApi;

import org.json.JSONException;
import org.json.JSONObject;

import v0.ActivityCallback;

import x0.LoginListener;
import x0.PayCallback;
import x0.PayError;

public class ShopPay {
    private static ShopPay instance;

    private LoginListener listener;
    /**
     * Public, so it can be read or replaced directly as well as through getCallback and
     * setCallback.
     */
    public PayCallback callback;

    private ShopPay() {

    }

    public static ShopPay getInstance() {
        if (instance == null) {
            instance = new ShopPay();
        }
        return instance;
    }

    public PayCallback getCallback() {
        return callback;
    }

    /**
     * Always returns the empty string; no token is stored.
     */
    public String getPayToken() {
        return "";
    }

    public void setCallbacks(PayCallback callback, LoginListener listener) {
        setCallback(callback);
        setListener(listener);
    }

    public boolean isReady() {
        return true;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onActivityResult(Activity activity, ActivityCallback callback, int requestCode, Intent intent) {
    }

    /**
     * Requires both listener and callback to be set; requestPay checks both before it calls this.
     */
    public void submitOrder(String orderInfo) {
        String acc_uid = listener.getAccountUid();
        String replaced_content_id = listener.getContentAttribute(orderInfo, "replaced_content_id");
        String price =  listener.getContentAttribute(orderInfo, "price");
        String billing_model = listener.getItemAttribute(orderInfo, "managed");
        billing_model = listener.getItemAttribute(orderInfo, "subscription");
        String name = listener.getItemAttribute(orderInfo, "name");
        // An item with a bundle attribute always counts as quantity 1. Otherwise the quantity
        // attribute is used, which may be null.
        String quantity = listener.getItemAttribute(orderInfo, "bundle") == null ? listener.getItemAttribute(orderInfo, "quantity") : "1";
        String orderStr = listener.getOrderResult();
        String order_id = "";
        // The order id comes from the listener's JSON result under order_id. An empty result,
        // invalid JSON or a missing key all leave it empty.
        if (!TextUtils.isEmpty(orderStr)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(orderStr);
                 order_id = obj.getString("order_id");
            } catch (JSONException e) {
                 order_id = "";
            }
        }
        if (TextUtils.isEmpty(acc_uid)) {

        }
        if (TextUtils.isEmpty(order_id)) {
            PayError error = new PayError("Order ID is empty");
            this.callback.onPayFailed(error);
            return;
        }
        // This is null if bindActivity has not run, and in that case null is what reaches pay.
        Activity activity = ShopManager.getInstance().getActivity();
        // price must parse as a number and is truncated, not rounded: "6.99" becomes 6.
        int total_fee = (int) Double.parseDouble(price);

        YSDKGameApi.getInstance().pay(activity, acc_uid, name, quantity, total_fee, order_id);
        return;
    }

    /**
     * Returns false only when the listener or the callback is not set, and true even if
     * submitOrder then reports a failure. onPayStart and setOrderInfo run before the order is read
     * back.
     */
    public boolean requestPay(String orderInfo) {
        if (listener == null || callback == null) {
            return false;
        }
        listener.onPayStart();
        listener.setOrderInfo(orderInfo);

        submitOrder(orderInfo);

        return true;
    }

    public boolean isPending() {
        return false;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }
}
