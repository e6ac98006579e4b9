/*
 * Single-method callback that is handed one long value, millis.
 */
package com.norlatix.common.component;

public interface OnMillisChangedListener {

    void onMillisChanged(long millis);
}
