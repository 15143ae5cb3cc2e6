/*
 * Stand-in for the YSDK sign-in and payment SDK (not rebuilt here): only what this project calls.
 */
package com.tencent.ysdk.module.pay;

/** ret 0: the call went through and payState tells the outcome (0 paid, 1 cancelled, -1 failed); otherwise flag says why. */
public class PayRet {
    public int ret;
    public int flag;
    public int payState;
    public String msg = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", msg=" + msg + "}";
    }
}
