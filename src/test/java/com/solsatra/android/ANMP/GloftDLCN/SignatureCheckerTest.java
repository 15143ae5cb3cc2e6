/*
 * Checks that both SignatureChecker classes and SUtils read the certificate installed for the app.
 * install places one Signature built from CERT into the package's legacy signatures and its
 * SigningInfo, and hex computes the expected digest strings; the tests compare each numbered
 * certificate query against them and show that a missing installer or an unknown digest name
 * answers the text "null".
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.content.pm.*;

import com.solsatra.TestSupport;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.antihack.AntihackUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Base64;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignatureCheckerTest {
    // A self-signed EC certificate (CN=t), made once with keytool.
    private static final String CERT = "MIIBLzCB16ADAgECAggaYFK98guzYTAKBggqhkjOPQQDAjAMMQowCAYDVQQDEwF0MCAXDTI2MTIxNjAxMjUxNVoYDzIxMjYxMTIyMDEyNTE1WjAMMQowCAYDVQQDEwF0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEkR4GUrqnUJJcgCrezqo+lPlym7AQP1XJNnxMmZXuqMf2t6gZfqx3m3bsoSulZbA/WgRVhGG5fCE/H3uVrvUiz6MhMB8wHQYDVR0OBBYEFN0dbklP1NoU1R1wq/jay6a1yomHMAoGCCqGSM49BAMCA0cAMEQCID+N3Qlloer5WuRRJ+f5GDvqdtIr6pqATkwYHwmpWFC3AiB3DH1hla8dCq+DO20QCDqGlGtuhSymZNLffqWux3Mxjw==";
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String hex(String algorithm, byte[] data) throws Exception {
        byte[] d = MessageDigest.getInstance(algorithm).digest(data);
        // BigInteger with signum 1 reads the digest as unsigned, and a width of two digits per
        // byte keeps leading zeros: a 16-byte MD5 formats with %032X into 32 uppercase hex digits.
        return String.format("%0" + d.length * 2 + "X", new BigInteger(1, d));
    }

    private String antihack(int type) {
        return com.solsatra.antihack.SignatureChecker.getCertificate(activity, type);
    }

    private Signature[] install() {
        Signature[] signatures = {new Signature(Base64.getDecoder().decode(CERT))};
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.signatures = signatures;
        // Both the legacy signatures field and SigningInfo are set, so a checker gets the same
        // certificate whichever of the two it reads.
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(signatures);
        return signatures;
    }

    @Test
    public void checkersReadTheInstalledCertificate() throws Exception {
        byte[] der = Base64.getDecoder().decode(CERT);
        Signature[] signatures = install();
        // The installer is given as com.store with no initiating package, which query 4 returns.
        shadowOf(activity.getPackageManager()).setInstallSourceInfo(activity.getPackageName(), null, "com.store");

        assertArrayEquals(signatures, SUtils.GetSignatures());
        // Query numbers per these asserts: 0 MD5, 1 SHA-1, 2 SHA-256, 3 Base64 DER, 4 installer,
        // and 5 answers empty.
        assertEquals(hex("MD5", der), SignatureChecker.getCertificate(activity, 0));
        assertEquals(hex("SHA-1", der), SignatureChecker.getCertificate(activity, 1));
        String sha256 = hex("SHA-256", der);
        assertEquals(sha256, SignatureChecker.getCertificate(activity, 2));
        assertEquals(CERT, SignatureChecker.getCertificate(activity, 3));
        assertEquals("com.store", SignatureChecker.getCertificate(activity, 4));
        assertEquals("", SignatureChecker.getCertificate(activity, 5));

        assertEquals(sha256, antihack(2));
        assertEquals("com.store", antihack(4));
        // The antihack checker answers empty for query 1, where SignatureChecker gives SHA-1.
        assertEquals("", antihack(1));
        assertEquals(sha256, AntihackUtils.GetSignature(2));
    }

    @Test
    public void unknownAlgorithmOrNoInstallerAnswerNull() {
        install();
        // "null" here is a four-letter string, not a null reference.
        assertEquals("null", SignatureChecker.getCertificate(activity, 4));
        assertEquals("null", SignatureChecker.getCertificateFingerprint("NO-SUCH-DIGEST"));
        assertEquals("null", antihack(4));
        assertEquals("null", com.solsatra.antihack.SignatureChecker.getCertificateFingerprint("NO-SUCH-DIGEST"));
    }
}
