/*
 * Callback told whether the policy load succeeded. DataManager may call it from a background
 * thread.
 */
package com.solsatra.android.hpk.china.policy;

public interface LoadingListener {
    void loadingResult(boolean success);
}
