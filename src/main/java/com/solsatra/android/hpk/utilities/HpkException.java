/*
 * Checked exception that only carries a message string, passed straight to Exception.
 */
package com.solsatra.android.hpk.utilities;

public class HpkException extends Exception {
    public HpkException(String exception) { super(exception); }
}
