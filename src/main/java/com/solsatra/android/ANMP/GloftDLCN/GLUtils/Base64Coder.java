/*
 * Turns bytes into standard Base64 characters through java.util.Base64 and returns them as a char
 * array instead of a String.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

/**
 * Base64 encoding of binary data such as a certificate, without line breaks.
 */
public class Base64Coder {
    public static char[] encode(byte[] in) {
        return java.util.Base64.getEncoder().encodeToString(in).toCharArray();
    }
}
