/*
 * Stand-in for the YSDK sign-in and payment SDK (not rebuilt here): only what this project calls.
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
