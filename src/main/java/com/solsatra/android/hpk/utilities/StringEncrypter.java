/*
 * Encrypts and decrypts strings with a password-derived AES key, and reads string resources
 * through a static shared instance. A keyed instance turns text into Base64 of a random IV
 * followed by the cipher text, and decrypt splits that same layout back apart. The static
 * getString overloads lazily create the shared instance with the no-argument constructor, then
 * pass the resource id to decryptBase64. That method first tries plain Base64 decoding of the
 * resource, then runs the raw resource bytes through the shared instance's cipher, and returns an
 * empty string if both throw.
 */
package com.solsatra.android.hpk.utilities;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class StringEncrypter
{
    /**
     * Shared instance used by the static resource readers; it is created without a password, so it
     * holds no key.
     */
    static StringEncrypter instance;
    /**
     * One Cipher per instance, re-initialised on every encrypt and decrypt call, so concurrent
     * calls on one instance share its state.
     */
    Cipher cipher;

    private final String algorithm = "AES";
    public final String billingName = "InAppBilling";
    byte[] keyBytes = null;
    final int iterations = 1000;
    /**
     * Number of bytes of keyBytes used as the AES key; 32 bytes matches the 256-bit PBKDF2 output.
     */
    final int keyLength = 32;
    final int keySizeBits = 256;

    int[] ids = new int[10];
    String[] strings = new String[10];


    public StringEncrypter()
    {
    }

    /**
     * Derives a 256-bit AES key from the password and salt (PBKDF2, 1000 iterations). An empty
     * salt or a missing algorithm leaves no key, and encrypt and decrypt then return null.
     */
    public StringEncrypter(String password, String salt)
    {
        try
        {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            keyBytes = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), iterations, keySizeBits)).getEncoded();
            cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
        }catch(Exception e)
        {
            keyBytes = null;
        }
    }

    /**
     * Encrypts the text to Base64 of a random IV followed by the cipher text, or null on failure.
     */
    public String encrypt(String value)
    {
        try
        {
            // Sixteen random bytes, the AES block size, give a fresh IV on each call, so the same
            // text encrypts differently each time.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, 0, keyLength, algorithm), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Layout is bytes 0 to 15 for the IV and the rest for the cipher text; a 5-byte text
            // pads to 16 cipher bytes, 32 in all, or 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return android.util.Base64.encodeToString(out, android.util.Base64.NO_WRAP);
        }catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Decrypts what encrypt produced with the same password and salt, or returns null on failure.
     */
    public String decrypt(String value)
    {
        try
        {
            byte[] in = android.util.Base64.decode(value, android.util.Base64.NO_WRAP);
            // The first 16 bytes are the IV; input that decodes to fewer than 16 bytes throws and
            // returns null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, 0, keyLength, algorithm), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        }catch(Exception e)
        {
            return null;
        }
    }

    static String decryptBase64(int sid)
    {
        Context con = Utils.getApplicationContext();
        String str = con.getString(sid);
        try
        {
            // A resource that decodes as Base64 is returned as its decoded bytes in the platform
            // charset.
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


    public static String getString(int sid)
    {
        Context con = Utils.getApplicationContext();
        if(instance == null)
            instance = new StringEncrypter();
        con.getString(sid);
        return decryptBase64(sid);
    }

    /**
     * Works like getString(int); decryptBase64 still looks the resource up through Utils'
     * application context, not through con.
     */
    public static String getString(Context con, int sid)
    {
        if(instance == null)
            instance = new StringEncrypter();
        con.getString(sid);
        return decryptBase64(sid);
    }
}
