/*
 * Holds a lazily created shared DefReader whose only state is an AES algorithm name.
 */
package com.solsatra.android.hpk.utilities;

public class DefReader {
    private static DefReader instance;

    private final String algorithm = "AES";

    public DefReader()
    {

    }

    public static DefReader getInstance()
    {
        if (instance == null)
            instance = new DefReader();
        return instance;
    }
}
