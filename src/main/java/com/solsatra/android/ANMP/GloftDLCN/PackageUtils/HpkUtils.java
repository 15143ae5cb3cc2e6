/*
 * Every query returns the constant false, so code that branches on one of these stores always
 * takes its default path in this build.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

/**
 * Which store this build ships for. This build's shop is the HPK shop over YSDK, none of these.
 */
public class HpkUtils {
    public static boolean isHuaweiStore() {
        return false;
    }

    public static boolean isHuaweiChinaStoreV5() {
        return false;
    }

    public static boolean isHuaweiChinaStoreV6() {
        return false;
    }

    public static boolean isHonorStore() {
        return false;
    }

    public static boolean isSamsungStore() {
        return false;
    }
}
