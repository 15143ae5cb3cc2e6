/*
 * Reports the device's model name straight from the platform's Build.MODEL value.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import android.os.Build;

public class Device {
    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
