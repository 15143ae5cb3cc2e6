/*
 * Reports the running SDK level, and closes the game activity that SUtils holds, optionally
 * killing the process as well.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.app.Activity;
import android.os.Build;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;

public class AndroidUtils {
    public static int isCheckVersionSDK() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Closes the game activity and its task; with killProcess the process ends too.
     */
    public static void ExitApplication(boolean killProcess) {
        Activity activity = SUtils.getActivity();
        // With no activity set yet, only the optional process kill takes place.
        if (activity != null)
            activity.finishAffinity();
        if (killProcess)
            android.os.Process.killProcess(android.os.Process.myPid());
    }
}
