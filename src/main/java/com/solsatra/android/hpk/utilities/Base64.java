/*
 * Offers one decode method that ends in IllegalArgumentException for every input, so no caller
 * ever receives bytes from it.
 */
package com.solsatra.android.hpk.utilities;

/**
 * Would reveal the strings that the code hides in its resources. No decoder ships with this
 * build: decode rejects every input, so StringEncrypter.getString answers "".
 */
public class Base64 {
    public static byte[] decode(byte[] data) {
        throw new IllegalArgumentException("no decoder in this build");
    }
}
