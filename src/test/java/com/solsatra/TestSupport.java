/*
 * Resets process-wide static state between Robolectric tests and waits for background work. reset
 * walks the STATICS table by reflection, setting each listed field to false if it is a boolean and
 * to null otherwise; waitFor alternates sleeping with draining the main looper until a condition
 * holds or about five seconds pass.
 */
package com.solsatra;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric keeps static fields between the tests of one run: reset clears the singletons and
 * caches, so each test starts the way a new process does.
 */
public final class TestSupport {
    /**
     * Each row is a class name followed by the static fields to clear; a renamed class or field
     * makes reset throw, so this table must follow the main code.
     */
    private static final String[][] STATICS = {
            {"com.solsatra.android.hpk.HpkProxy", "instance"},
            {"com.solsatra.android.hpk.dispatcher.HpkDispatcher", "instance"},
            {"com.solsatra.android.hpk.shop.ShopManager", "instance"},
            {"com.solsatra.android.hpk.shop.ShopLogin", "instance"},
            {"com.solsatra.android.hpk.shop.ShopPay", "instance"},
            {"com.solsatra.android.hpk.shop.SDKUtils.YSDKGameApi", "instance", "activity"},
            {"com.solsatra.android.hpk.china.policy.DataManager", "instance"},
            {"com.solsatra.android.ANMP.GloftDLCN.iab.InAppBilling", "instance", "initialized"},
            {"com.solsatra.android.hpk.utilities.StringEncrypter", "instance"},
            {"com.solsatra.android.hpk.utilities.Utils", "appContext", "androidId", "deviceHashMD5"},
            {"com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils", "activity", "context"},
            {"com.solsatra.android.ANMP.GloftDLCN.Policy", "webView", "overlayView"},
            {"com.solsatra.android.ANMP.GloftDLCN.Vibration", "vibrator"},
            {"com.tencent.ysdk.api.YSDKApi", "userListener", "initialized", "loggedIn", "paid"},
    };

    private TestSupport() {
    }

    public static void reset() throws Exception {
        for (String[] entry : STATICS) {
            Class<?> type = Class.forName(entry[0]);
            for (int i = 1; i < entry.length; i++) {
                Field field = type.getDeclaredField(entry[i]);
                field.setAccessible(true);
                // Passing null works for reference fields only, so any listed primitive must be a
                // boolean; a final or non-static field here would also make set throw.
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
        }
    }

    /**
     * Runs the main looper until the condition holds, for work that finishes on another thread.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s; on timeout it returns quietly, so callers assert
        // the condition again afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
