/*
 * Stand-in for the YSDK sign-in and payment SDK (not rebuilt here): only what this project calls.
 */
package com.tencent.ysdk.module.user;

/** flag 0 is a signed-in player, with the age and real-name status the account reports. */
public class UserLoginRet {
    public int flag;
    public String msg;
    public int platform;
    public int age;
    public boolean realNameVerified;
}
