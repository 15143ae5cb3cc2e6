/*
 * A single-method callback that receives a request's answer as an Android Bundle.
 */
package com.solsatra.android.hpk.shop.SDKUtils;

import android.os.Bundle;

/**
 * Receives the response bundle of an IABRequestHandler request.
 */
public interface ResponseCallback {
    void onResponse(Bundle bundle);
}
