/*
 * Implements IABTransaction by forwarding to the HpkDispatcher singleton and writing a short
 * tagged string into lastResult after each call. Only startTransaction and onActivityResult also
 * hand the dispatcher's answer back to their caller. The other calls leave their outcome solely in
 * lastResult, overwriting whatever was there. Lifecycle notices reach the dispatcher once per
 * pause and once per resume, using the activity that InAppBillingPlugin exposes.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import android.content.Intent;

import com.solsatra.android.hpk.dispatcher.HpkDispatcher;

/**
 * The transaction over the HPK shop: buying goes to HpkDispatcher.processOrder, activity results
 * to onPayActivityResult, and the engine's pause and resume to the dispatcher. Each call records
 * its outcome, which getLastResult() answers.
 */
public class HPKHelper extends IABTransaction {
    private final ServerInfo serverInfo;
    /**
     * Null until the first recorded call; each call replaces the whole string, so only the latest
     * outcome survives.
     */
    private String lastResult = null;

    public HPKHelper(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    @Override
    public String getLastResult() {
        return lastResult;
    }

    @Override
    public void checkBillingSupported() {
        // Example: a dispatcher answering true records supported:true.
        lastResult = "supported:" + HpkDispatcher.getInstance().canPay();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = HpkDispatcher.getInstance().onPayActivityResult(requestCode, resultCode, data);
        lastResult = "result:" + handled;
        return handled;
    }

    @Override
    public void onPostNativePause() {
        // The dispatcher was told in onPreNativePause(), before the engine paused.
    }

    @Override
    public void onPostNativeResume() {
        // Reports the resume only after the engine has resumed, passing code 0 with no callback
        // and no intent.
        HpkDispatcher.getInstance().onActivityResult(InAppBillingPlugin.getActivityContext(), null, 0, null);
    }

    @Override
    public void onPreNativePause() {
        // Reports the pause before the engine pauses, passing code 2 with no callback and no
        // intent.
        HpkDispatcher.getInstance().onActivityResult(InAppBillingPlugin.getActivityContext(), null, 2, null);
    }

    @Override
    public void onPreNativeResume() {
        // The dispatcher is told in onPostNativeResume(), once the engine has resumed.
    }

    @Override
    public void h(String transactionId) {
        // For transaction t1 with nothing pending, the record reads pending:t1:false.
        lastResult = "pending:" + transactionId + ":" + HpkDispatcher.getInstance().isPending();
    }

    @Override
    public void i() {
        lastResult = "pending:" + HpkDispatcher.getInstance().isPending();
    }

    @Override
    public void j(String productId) {
        lastResult = "product:" + productId;
    }

    @Override
    public boolean startTransaction(String productId) {
        boolean started = HpkDispatcher.getInstance().processOrder(productId);
        // For product gems with an order started, the record becomes buy:gems:true.
        lastResult = "buy:" + productId + ":" + started;
        return started;
    }

    @Override
    public void restoreTransactions() {
        lastResult = "restore:" + HpkDispatcher.getInstance().isPending();
    }

    @Override
    public void sendConfirmation(String purchaseToken) {
        lastResult = "confirm:" + purchaseToken;
    }

    @Override
    public void n(int code, String productId) {
        // For code 5 and product gems, the record reads error:5:gems.
        lastResult = "error:" + code + ":" + productId;
    }
}
