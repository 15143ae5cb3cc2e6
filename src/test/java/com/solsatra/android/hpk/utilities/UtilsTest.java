/*
 * Tests Utils helpers against a resumed MainActivity. It covers typed preferences in a named file,
 * the device hash and the user id built from it, and the network check that warns with a toast.
 * The preference calls take no context, so Utils reaches one itself. The test reads the same file
 * through the activity to see what was really stored.
 */
package com.solsatra.android.hpk.utilities;

import android.content.Context;
import android.net.*;
import android.provider.Settings;

import com.solsatra.TestSupport;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.tencent.tmgp.android.ANMP.GloftDLCN.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.math.BigInteger;
import java.security.MessageDigest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Name of the preference file used by every call in the test.
     */
    private static final String P = "prefs";
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void preferencesOfEachType() {
        Utils.setPreference("s", "v", P);
        Utils.setPreference("i", 7, P);
        Utils.setPreference("b", true, P);
        Utils.setPreference("l", 9L, P);
        Utils.setPreference("f", 1.5f, P);
        assertEquals("v", Utils.getPreferenceString("s", P));
        assertEquals(7, Utils.getPreferenceInt("i", 0, P));
        assertTrue(Utils.getPreferenceBoolean("b", false, P));
        assertEquals(9, Utils.getPreferenceLong("l", 0, P));
        // The float call is accepted, but nothing is stored under "f". Only the string, int,
        // boolean and long overloads persist a value.
        assertFalse(activity.getSharedPreferences(P, 0).contains("f"));
        for (String key : new String[]{"s", "i", "b", "l"})
            Utils.removePreference(key, P);
        // After removal, the string getter without a default answers empty, and the getters with
        // defaults return those defaults.
        assertEquals("", Utils.getPreferenceString("s", P));
        assertEquals("d", Utils.getPreferenceString("s", "d", P));
        assertEquals(3, Utils.getPreferenceInt("i", 3, P));
        assertTrue(Utils.getPreferenceBoolean("b", true, P));
        assertEquals(4, Utils.getPreferenceLong("l", 4, P));
        // With a null first argument, the four-argument boolean getter returns false even though
        // the default passed is true.
        assertFalse(Utils.getPreferenceBoolean(null, "b", true, P));
    }

    @Test
    public void deviceHashAndHpkUser() throws Exception {
        // Android answers this System read from Secure; Robolectric keeps the tables apart.
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "id34");
        String device = Utils.getDeviceHashMD5(activity);
        // The expected hash is fixed for the ID "id34", so any change in how the hash is built
        // breaks this line.
        assertEquals("00e883ab809346226dff6887080fb68b", device);
        // The user id is the MD5 of the device hash followed by "hpk_ysdk_client", written as 32
        // lower-case hex digits with leading zeros kept.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((device + "hpk_ysdk_client").getBytes());
        String user = String.format("%032x", new BigInteger(1, md5));
        assertEquals(user, Utils.getHpkUserId(activity));
        // initUser builds a user whose id matches getHpkUserId.
        assertEquals(user, Utils.initUser(activity).getUserId());
    }

    @Test
    public void networkCheck() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        // A connected Wi-Fi network counts as online and shows no toast.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Utils.hasInternetConnection(activity));
        assertNull(ShadowToast.getLatestToast());
        // A null active network counts as offline and shows a toast.
        cm.setActiveNetworkInfo(null);
        assertFalse(Utils.hasInternetConnection(activity));
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void hiddenStringsAnswerEmpty() {
        // The shop id resource also answers empty.
        assertEquals("", StringEncrypter.getString(R.string.shop_id));
    }
}
