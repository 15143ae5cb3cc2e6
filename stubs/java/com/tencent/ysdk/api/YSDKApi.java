/*
 * Stand-in for the YSDK sign-in and payment SDK (not rebuilt here): only what this project calls.
 */
package com.tencent.ysdk.api;

import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Login answers at once as a signed-in adult player with real-name status. A payment answers
 * unpaid (payState -1) unless a test has called setStandInPaid(true); without a login it answers
 * flag 3100 (login expired), as the SDK does.
 */
public class YSDKApi {
    private static UserListener userListener;
    private static boolean initialized;
    private static boolean loggedIn;
    private static boolean paid;
    private static int lastRequestCode = -1;

    public static void init() {
        initialized = true;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /**
     * This setter and the next two drop their listener, so no crash, anti-addiction or
     * window-close notice ever arrives in this stub, whereas YSDK keeps the listener and calls it.
     */
    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
    }

    public static void login(ePlatform platform) {
        if (!initialized || userListener == null) {
            return;
        }
        loggedIn = true;
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.msg = "success";
        ret.platform = platform.ordinal();
        ret.age = 18;
        ret.realNameVerified = true;
        userListener.OnLoginNotify(ret);
    }

    public static void logout() {
        loggedIn = false;
    }

    /** Switching needs a signed-in player. */
    public static boolean switchUser(boolean useWakeupAccount) {
        return loggedIn;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExtInfo, PayListener listener) {
        PayRet ret = new PayRet();
        if (!loggedIn) {
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "not logged in";
        } else {
            ret.payState = paid ? 0 : -1;
            ret.msg = ysdkExtInfo;
        }
        listener.OnPayNotify(ret);
    }

    /**
     * Only the request code is kept here; unlike YSDK, which needs this call to finish QQ or
     * WeChat sign-in, the stub passes the result on to no login or payment flow.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
    }

    /** The request code of the last activity result handed in, -1 before any. */
    public static int getLastRequestCode() {
        return lastRequestCode;
    }

    /** For tests only: whether the next payments are paid. */
    public static void setStandInPaid(boolean isPaid) {
        paid = isPaid;
    }
}
