package com.solsatra.android.ANMP.GloftDLCN.iab;

import android.content.Intent;

/**
 * A store's transaction, driven by InAppBilling's operations and InAppBillingPlugin's hooks.
 */
public abstract class IABTransaction {
    /** The last result recorded, answered to op 8. */
    public abstract String getLastResult();

    /** Op 1: is billing supported. */
    public abstract void checkBillingSupported();

    /** An activity result; true when it was the store's. */
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** After the engine paused. */
    public abstract void onPostNativePause();

    /** After the engine resumed. */
    public abstract void onPostNativeResume();

    /** Before the engine pauses. */
    public abstract void onPreNativePause();

    /** Before the engine resumes. */
    public abstract void onPreNativeResume();

    /** Op 10: a pending transaction. */
    public abstract void h(String transactionId);

    /** Op 12. */
    public abstract void i();

    /** Op 11: a product's details. */
    public abstract void j(String productId);

    /** Op 2: buys the product; false when the purchase could not start. */
    public abstract boolean startTransaction(String productId);

    /** Op 7: restores the transactions. */
    public abstract void restoreTransactions();

    /** Op 3: confirms a purchase. */
    public abstract void sendConfirmation(String purchaseToken);

    /** A billing failure or bill selection for the product. */
    public abstract void n(int code, String productId);
}
