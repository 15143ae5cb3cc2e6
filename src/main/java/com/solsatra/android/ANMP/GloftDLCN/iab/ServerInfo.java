/*
 * Holds the product id most recently passed to searchForDefaultBillingMethod; each call replaces
 * the earlier choice.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

/**
 * The billing server's view of the product being bought.
 */
public class ServerInfo {
    private String productId;

    /** Selects the product the next transaction is for. */
    public void searchForDefaultBillingMethod(String productId) {
        this.productId = productId;
    }
}
