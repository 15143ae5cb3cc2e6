/*
 * Connects the game's plugin lifecycle to the billing code. onPluginStart stores the activity and
 * passes it to InAppBilling.init. Each pause, resume and activity-result callback is forwarded to
 * the singleton's current transaction, and skipped while no transaction has been created yet.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

public class InAppBillingPlugin implements plugin.GamePlugin {
    /**
     * Static, so it holds the last activity given to onPluginStart and is null before the first
     * call.
     */
    private static Activity activity;

    public static Activity getActivityContext() {
        return activity;
    }

    @Override
    public void onPluginStart(Activity activity, ViewGroup group) {

        InAppBillingPlugin.activity = activity;
        InAppBilling.init(activity);
    }

    @Override
    public void onPreNativePause() {
        IABTransaction transaction = InAppBilling.getInstance().getTransaction();
        if (transaction != null) {
            transaction.onPreNativePause();
        }
    }

    @Override
    public void onPostNativePause() {
        IABTransaction transaction = InAppBilling.getInstance().getTransaction();
        if (transaction != null) {
            transaction.onPostNativePause();
        }
    }

    @Override
    public void onPreNativeResume() {
        IABTransaction transaction = InAppBilling.getInstance().getTransaction();
        if (transaction != null) {
            transaction.onPreNativeResume();
        }
    }

    @Override
    public void onPostNativeResume() {
        IABTransaction transaction = InAppBilling.getInstance().getTransaction();
        if (transaction != null) {
            transaction.onPostNativeResume();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reports false when no transaction exists yet.
        IABTransaction transaction = InAppBilling.getInstance().getTransaction();
        if (transaction != null) {
            return transaction.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }
}
