/*
 * Tests StringEncrypter, which encrypts text under a password and salt into Base64 and decrypts it
 * back, and its static getString. The tests cover a round trip, a fixed value built from a known
 * password, salt and IV, and the null that decrypt returns for a wrong key, non-Base64 text or
 * input too short to hold an IV.
 */
package com.solsatra.android.hpk.utilities;

import com.solsatra.TestSupport;
import com.tencent.tmgp.android.ANMP.GloftDLCN.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StringEncrypterTest {
    // "ysdk" with password "pw", salt "salt" and IV "0123456789abcdef".
    private static final String YSDK = "MDEyMzQ1Njc4OWFiY2RlZgygx0ZSrEMJoD148KxpW6c=";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void encryptsAndDecryptsWithAPasswordAndSalt() {
        StringEncrypter se = new StringEncrypter("pw", "salt");
        String sealed = se.encrypt("账单 ysdk");
        // Two encryptions of the same text differ because each uses a new IV, so only decrypted
        // output can be compared.
        assertNotEquals("a fresh IV each time", sealed, se.encrypt("账单 ysdk"));
        assertEquals("账单 ysdk", se.decrypt(sealed));
        assertEquals("ysdk", se.decrypt(YSDK));
    }

    @Test
    public void wrongKeyOrGarbageDecryptsToNull() {
        assertNull(new StringEncrypter("other", "salt").decrypt(YSDK));
        StringEncrypter se = new StringEncrypter("pw", "salt");
        assertNull(se.decrypt("not base64!"));
        // Decodes to fewer bytes than an IV needs, so decrypt returns null rather than throwing.
        assertNull("shorter than an IV", se.decrypt("c2hvcnQ="));
    }

    @Test
    public void getStringHasNoDecoder() {
        // With no decoder set up in tests, getString returns the empty string for this resource.
        assertEquals("", StringEncrypter.getString(R.string.game_name));
    }
}
