package com.solsatra.android.hpk.utilities;

import android.content.Context;

import javax.crypto.Cipher;

public class StringEncrypter
{
    static StringEncrypter instance;
    Cipher cipher;

    private final String algorithm = "AES";
    public final String billingName = "InAppBilling";
    byte[] keyBytes = null;
    final int iterations = 1000;
    final int keyLength = 32;
    final int keySizeBits = 256;

    int[] ids = new int[10];
    String[] strings = new String[10];


    public StringEncrypter()
    {
    }

    /**
     * Reads string resource sid and returns its Base64-decoded text. If decoding throws, the raw
     * bytes go through the shared cipher instead, and any failure there returns an empty string.
     */
    static String decryptBase64(int sid)
    {
        Context con = Utils.getApplicationContext();
        String str = con.getString(sid);
        try
        {
            byte buff[] = Base64.decode(str.getBytes());
            return new String(buff);
        }catch(Exception __ee)
        {
            try
            {
                // fall back to decrypting with the cipher
                byte buff[] = con.getString(sid).getBytes();
                buff = instance.cipher.doFinal(buff);
                return new String(buff);
            }catch(Exception _ee){ }
        }
        return "";
    }


    /**
     * The shared instance must exist before decoding, because the fallback path reads its cipher.
     */
    public static String getString(int sid)
    {
        Context con = Utils.getApplicationContext();
        if(instance == null)
            instance = new StringEncrypter();
        con.getString(sid);
        return decryptBase64(sid);
    }

    /**
     * The given context is used for one lookup only; decoding reads the resource through the
     * application context.
     */
    public static String getString(Context con, int sid)
    {
        if(instance == null)
            instance = new StringEncrypter();
        con.getString(sid);
        return decryptBase64(sid);
    }
}
