/*
 * Wraps the system Vibrator in static methods. Initialize() fetches it through the activity SUtils
 * holds and must run first. Every other method does nothing or returns false while no vibrator is
 * held, and playback needs Android O or later. Start(String) maps named patterns to effects, and
 * the array overload plays a custom waveform, falling back to a named pattern. Shutdown() stops
 * any vibration and drops the reference.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;

public class Vibration
{
    private static Vibrator vibrator;
	
	public static boolean Initialize()
	{
		vibrator = (Vibrator)SUtils.getActivity().getSystemService(Vibrator.class);
		return vibrator != null;
	}
	
	/**
	 * Below Android O, both checks report false even on hardware that can vibrate.
	 */
	public static boolean IsCustomPatternSupported()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			return vibrator != null && vibrator.hasAmplitudeControl();
		else
			return false;
	}	
	
	public static boolean IsSupported()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			return vibrator != null && vibrator.hasVibrator();
		else
			return false;
	}

    public static void Shutdown()
    {
		Stop();
		vibrator = null;
    }	

    /**
     * Returns true only when an effect was played, and an unknown name returns false. Waveform
     * timings are in ms, paired with an amplitude each, and -1 means no repeat. For example,
     * "heavy" vibrates 90 ms at the default amplitude and then stays still for 100 ms.
     */
    public static boolean Start(String pattern)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && vibrator != null)
		{
			VibrationEffect effect = null;
			switch (pattern)
			{
				case "heavy":
				{
					final long timings[] = { 90, 100 };
					final int amplitudes[] = { VibrationEffect.DEFAULT_AMPLITUDE, 0 };
					effect = VibrationEffect.createWaveform(timings, amplitudes, -1);
				}
				break;
				case "medium":
				{
					final long timings[] = { 40, 100 };
					final int amplitudes[] = { VibrationEffect.DEFAULT_AMPLITUDE, 0 };
					effect = VibrationEffect.createWaveform(timings, amplitudes, -1);
				}
				break;
				case "rigid":
				{
					final long timings[] = { 90, 70 };
					final int amplitudes[] = { VibrationEffect.DEFAULT_AMPLITUDE, 0 };
					effect = VibrationEffect.createWaveform(timings, amplitudes, -1);
				}
				break;
				case "soft":
				{
					final long timings[] = { 40, 60 };
					final int amplitudes[] = { VibrationEffect.DEFAULT_AMPLITUDE, 0 };
					effect = VibrationEffect.createWaveform(timings, amplitudes, -1);
				}
				break;
				case "light":
				{
					final long timings[] = { 3, 100 };
					final int amplitudes[] = { VibrationEffect.DEFAULT_AMPLITUDE, 0 };
					effect = VibrationEffect.createWaveform(timings, amplitudes, -1);
				}
				break;
				case "selection":
				{
					// A single 5 ms pulse at the default amplitude, which needs no amplitude
					// control.
					effect = VibrationEffect.createOneShot(5,
						VibrationEffect.DEFAULT_AMPLITUDE);
				};
				break;
				case "success":
				{
					// These three patterns set explicit amplitudes, so they return false without
					// amplitude control. For example, "success" waits 0 ms, vibrates 40 ms at 50,
					// pauses 170 ms, then vibrates 100 ms at 100.
					if (!vibrator.hasAmplitudeControl())
						return false;
					final long timings[] = { 0, 40, 170, 100 };
					final int amplitudes[] = { 0, 50, 0, 100 };
					effect = VibrationEffect.createWaveform(timings, amplitudes, -1);
				}
				break;
				case "warning":
				{
					if (!vibrator.hasAmplitudeControl())
						return false;
					final long timings[] = { 0, 40, 100, 40 };
					final int amplitudes[] = { 0, 50, 0, 50 };
					effect = VibrationEffect.createWaveform(timings, amplitudes, -1);
				}
				break;
				case "error":
				{
					if (!vibrator.hasAmplitudeControl())
						return false;
					final long timings[] = { 0, 40, 170, 40 };
					final int amplitudes[] = { 0, 50, 0, 50 };
					effect = VibrationEffect.createWaveform(timings, amplitudes, -1);
				}
				break;
				default: return false;
			}

			vibrator.vibrate(effect);
			return true;
		}
		
		return false;
	}

    /**
     * The custom arrays are used only with amplitude control; otherwise the named pattern plays
     * instead, with its own support rules.
     */
    public static boolean Start(long[] timings, int[] amplitudes, String pattern)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && vibrator != null)
		{
			if (vibrator.hasAmplitudeControl()) {
				VibrationEffect effect = VibrationEffect.createWaveform(
					timings, amplitudes, -1);
				vibrator.vibrate(effect);
				return true;
			}
			
			return Start(pattern);
		}
		
		return false;
	}

    /**
     * Does nothing when no vibrator is held.
     */
    public static void Stop()
	{
		if (vibrator != null)
			vibrator.cancel();
	}
}
