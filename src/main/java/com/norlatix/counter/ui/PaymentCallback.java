/*
 * Events reported by a payment or by trade status polling: start, timeout, a result string, or a
 * failure code and text.
 */
package com.norlatix.counter.ui;

public interface PaymentCallback {
    void onStart();

    void onTimeout();

    void onResult(String result);

    void onFailed(int errcode, String errdesc);
}
