/*
 * Keeps the game activity and a context in static fields, so other code can reach them without
 * holding a reference. Setters fill these fields and getters read them back. Both stay null until
 * set, and MainActivity sets them in its onCreate. The package's signatures come from the package
 * manager of the application context, looked up under the context's own package name.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.solsatra.android.hpk.utilities.Utils;

import java.io.File;

/**
 * The game's utilities: Utils' preference and resource helpers, plus the game activity and
 * context, the package's signatures and folder creation.
 */
public class SUtils extends Utils {
    private static Activity activity;
    private static Context context;

    public static void setActivity(Activity activity) {
        SUtils.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setContext(Context context) {
        SUtils.context = context;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The signatures this package is signed with.
     */
    public static Signature[] GetSignatures() throws PackageManager.NameNotFoundException {
        // Uses the application context inherited from Utils, not the static context field above.
        Context con = getApplicationContext();
        return con.getPackageManager().getPackageInfo(con.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
    }

    public static void CreateDirectoryIfNeccessary(String path) {
        File dir = new File(path);
        // mkdirs also creates every missing parent, so a single call builds a whole path such as
        // a/b/c.
        if (!dir.exists())
            dir.mkdirs();
    }
}
