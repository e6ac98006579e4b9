/*
 * Single-method callback for an untyped result object, used by ForwardingTaskListener.
 */
package com.norlatix.common.base;

public interface ResultCallback {
    void onResult(Object result);
}
