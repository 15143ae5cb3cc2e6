/*
 * Stand-in for the YSDK sign-in and payment SDK (not rebuilt here): only what this project calls.
 */
package com.tencent.ysdk.module.antiaddiction.model;

/** An anti-addiction notice: ret 0 means it is to be shown. */
public class AntiAddictRet {
    public int ret;
    public String title = "";
    public String content = "";
}
