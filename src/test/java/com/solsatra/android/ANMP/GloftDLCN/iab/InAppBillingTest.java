/*
 * Exercises InAppBilling through its single getData entry point: op builds a Bundle holding an op
 * number and returns getData's answer, op 8 reads back the last stored result, and run and expect
 * wait for work that getData hands to other threads. Tests cover the plugin's pause and resume
 * hooks, which ops answer directly, how a shop listener changes buying, when a transaction object
 * is made, and the static helpers' null and empty answers.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.TestSupport;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.hpk.HpkProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import x0.LoginListener;
import x0.PayCallback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    // The native string table is hidden, so every key is null.
    private static Bundle op(int op) {
        Bundle extras = new Bundle();
        extras.putInt(null, op);
        return InAppBilling.getData(extras);
    }

    private static String last() {
        return new String(op(8).getByteArray(null));
    }

    // Waits until the op's thread has run handleOperation to its end.
    private static void run(int op) throws Exception {
        // Resetting to -1 first keeps an earlier op's value from satisfying the wait.
        InAppBilling.lastOperation = -1;
        op(op);
        TestSupport.waitFor(() -> InAppBilling.lastOperation == op);
        // Taking the instance's monitor blocks while the worker still holds it, so the assertion
        // runs only after that thread lets go.
        synchronized (InAppBilling.getInstance()) {
            assertEquals(op, InAppBilling.lastOperation);
        }
    }

    private static void expect(int op, String result) throws Exception {
        op(op);
        // If the text never matches, waitFor gives up after about 5 s and assertEquals then
        // reports the actual text.
        TestSupport.waitFor(() -> result.equals(last()));
        assertEquals(result, last());
    }

    // Op 0 schedules a restore in 20 s; stop it so it does not outlive the test.
    private static void startDelayedInit() throws Exception {
        op(0);
        assertNotNull(InAppBilling.getInstance().serverInfo);
        // Scans every live thread for a stack frame in an InAppBilling nested or anonymous class
        // and interrupts it, retrying until at least one such thread is seen.
        TestSupport.waitFor(() -> {
            boolean found = false;
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (Arrays.toString(t.getStackTrace()).contains(InAppBilling.class.getName() + "$")) {
                    t.interrupt();
                    found = true;
                }
            return found;
        });
    }

    @Test
    public void pluginForwardsHooksAndResultsToTheTransactionOnceOneExists() throws Exception {
        Activity activity = controller.get();
        assertSame(activity, InAppBillingPlugin.getActivityContext());
        // Pausing before the helper is installed means the resume and pause that follow are the
        // only hooks it records, in pre/post order.
        controller.pause();
        StringBuilder hooks = new StringBuilder();
        HPKHelper helper = new HPKHelper(null) {
            @Override public void onPostNativePause() { hooks.append("postPause "); }
            @Override public void onPostNativeResume() { hooks.append("postResume "); super.onPostNativeResume(); }
            @Override public void onPreNativePause() { hooks.append("prePause "); super.onPreNativePause(); }
            @Override public void onPreNativeResume() { hooks.append("preResume "); }
        };
        // The private transaction field is set by reflection so the plugin's callbacks reach this
        // recording helper.
        Field transaction = InAppBilling.class.getDeclaredField("transaction");
        transaction.setAccessible(true);
        transaction.set(InAppBilling.getInstance(), helper);
        controller.resume().pause();
        assertEquals("preResume postResume prePause postPause ", hooks.toString());

        activity.startActivityForResult(new Intent("pay"), 5);
        // An OK result with no data intent comes back through the plugin as "result:false".
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("result:false", last());
    }

    @Test
    public void getDataServesTheOps() throws Exception {
        startDelayedInit();
        // Ops 9 and 13 answer at once inside the returned Bundle; the others answer later through
        // op 8, hence expect.
        assertEquals(Locale.getDefault() + "@currency=", new String(op(9).getByteArray(null)));
        assertEquals(1, op(13).getInt(null));
        expect(7, "restore:false");
        expect(1, "supported:true");
        expect(10, "pending:null:false");
        expect(11, "product:null");
        expect(12, "pending:false");
        expect(14, "error:4:null");
        expect(2, "buy:null:false");
    }

    @Test
    public void buyingGoesToTheShopOnceItHasAListener() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        // One proxy serves as both listener types, records each method name and returns null for
        // every call, which is why onPayFailed is expected below.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LoginListener.class, PayCallback.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    return null;
                });
        HpkProxy.getInstance().setListeners((PayCallback) listener, (LoginListener) listener);
        startDelayedInit();
        // With listeners set, the buy result's flag is true, where getDataServesTheOps sees false
        // without them.
        expect(2, "buy:null:true");
        assertTrue(calls.contains("onPayStart"));
        assertTrue("no order id", calls.contains("onPayFailed"));
        run(3); // confirming is for other stores
        assertEquals("buy:null:true", last());
    }

    @Test
    public void onlyTransactionOpsBuildItAndOp8AnswersEmptyWithoutAResult() throws Exception {
        // Without op 0 these ops neither create a transaction nor store a result, unlike the same
        // ops in getDataServesTheOps.
        for (int op : new int[]{3, 10, 11, 12, 14})
            run(op);
        assertNull(InAppBilling.getInstance().getTransaction());
        assertEquals("", last());
        run(2); // builds the transaction, but buys nothing without serverInfo
        assertNotNull(InAppBilling.getInstance().getTransaction());
        assertEquals("", last());
    }

    @Test
    public void lastBillUsedStoresNothingWithoutTheHiddenKeys() {
        InAppBilling.saveLastBillUsed("ysdk");
        // Nothing is written to the preferences, and the getter then answers empty.
        assertTrue(controller.get().getSharedPreferences("", 0).getAll().isEmpty());
        assertEquals("", InAppBilling.getLastBillUsed());
    }

    @Test
    public void nativeHelpersAnswerNullAndMissingArgumentsEmpty() {
        // A null name answers null, a named call with a null payload, URL or order answers empty,
        // and callNative and callWithLimits answer null here.
        assertNull(InAppBilling.callNative(0, 2));
        assertNull(InAppBilling.callWithPayload(1, null, 2, "order"));
        assertEquals("", InAppBilling.callWithPayload(1, "name", 2, null));
        assertNull(InAppBilling.callWithExtras(1, null, "url", "order"));
        assertEquals("", InAppBilling.callWithExtras(1, "name", null, "order"));
        assertEquals("", InAppBilling.callWithExtras(1, "name", "url", null));
        assertNull(InAppBilling.callWithLimits(1, 2, 3, null));
    }

    @Test
    public void generatePublicKeyReturnsTheKeyOrWrapsTheSpecError() throws Exception {
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        PublicKey key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic();
        assertEquals(key, InAppBilling.generatePublicKey(rsa, new X509EncodedKeySpec(key.getEncoded())));
        // Three bytes are not a valid X.509 key encoding, so KeyFactory throws
        // InvalidKeySpecException, which generatePublicKey rethrows wrapped.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> InAppBilling.generatePublicKey(rsa, new X509EncodedKeySpec(new byte[]{1, 2, 3})));
        assertTrue(e.getCause() instanceof InvalidKeySpecException);
    }
}
