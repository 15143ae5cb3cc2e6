/*
 * Checks Vibration's named haptic patterns and custom waveforms against Robolectric's shadow
 * vibrator. setUp builds MainActivity before Initialize, which then succeeds; each test switches
 * amplitude control on or off, starts effects and reads back the recorded pattern, duration or
 * cancel state.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.os.Vibrator;

import com.solsatra.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VibrationTest {
    private static final long[] CUSTOM = {7, 8};
    /**
     * Pairs with CUSTOM index by index; 255 is the platform's top amplitude and 0 keeps the motor
     * off for that segment.
     */
    private static final int[] AMPLITUDES = {255, 0};
    private ShadowVibrator vibrator;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Vibration.Initialize());
        vibrator = shadowOf(activity.getSystemService(Vibrator.class));
    }

    @Test
    public void namedPatternsAndTheCustomWaveformVibrate() {
        vibrator.setHasAmplitudeControl(true);
        String[] names = {"heavy", "medium", "rigid", "soft", "light", "success", "warning", "error"};
        // Parallel to names: "heavy" plays timings of 90 and 100 ms, and the last three patterns
        // start with a 0 ms delay.
        long[][] timings = {{90, 100}, {40, 100}, {90, 70}, {40, 60}, {3, 100}, {0, 40, 170, 100}, {0, 40, 100, 40}, {0, 40, 170, 40}};
        for (int i = 0; i < names.length; i++) {
            assertTrue(names[i], Vibration.Start(names[i]));
            assertArrayEquals(names[i], timings[i], vibrator.getPattern());
        }
        assertTrue(Vibration.Start("selection"));
        assertEquals(5, vibrator.getMilliseconds());
        assertTrue(Vibration.Start(CUSTOM, AMPLITUDES, "heavy"));
        assertArrayEquals(CUSTOM, vibrator.getPattern());
        Vibration.Stop();
        assertTrue(vibrator.isCancelled());
        Vibration.Shutdown();
        assertFalse(Vibration.Start("heavy"));
    }

    @Test
    public void withoutAmplitudeControlTheNamedPatternStandsIn() {
        vibrator.setHasAmplitudeControl(false);
        for (String name : new String[]{"success", "warning", "error", "unknown"})
            assertFalse(name, Vibration.Start(name));
        assertFalse(vibrator.isVibrating());
        // Without amplitude control the custom waveform plays only through its fallback name: an
        // unplayable "error" fails, while "soft" plays soft's own 40 and 60 ms, not CUSTOM.
        assertFalse(Vibration.Start(CUSTOM, AMPLITUDES, "error"));
        assertTrue(Vibration.Start(CUSTOM, AMPLITUDES, "soft"));
        assertArrayEquals(new long[]{40, 60}, vibrator.getPattern());
    }
}
