/*
 * Declares three native methods with no Java body; calling them before their native library is
 * loaded throws UnsatisfiedLinkError.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

/**
 * The game engine's native side of the policy page.
 */
public class AndroidUtilsPlugin {
    public static native String nativeGetPortalUrl();

    public static native void NativeClosePortalPage(String url);

    public static native void nativeAcceptPrivacyPolicy();
}
