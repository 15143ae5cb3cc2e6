/*
 * Fixed names and a version number for the policy package. As compile-time constants, their values
 * are inlined into any code that uses them.
 */
package com.solsatra.android.hpk.china.policy;

public class Constants {
    public static final String agreedPolicyStr = "agree_result";
    public static final String policyVersionName = "policy_version";
    public static final int policyVersionValue = 10;
    public static final String shareRefFileName = "policy_ref";
}
