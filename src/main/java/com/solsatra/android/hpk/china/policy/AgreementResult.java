/*
 * Callback that MainPolicyDialog calls with true on agree or false on disagree.
 */
package com.solsatra.android.hpk.china.policy;

public interface AgreementResult {
    void onResult(boolean agreed);
}
