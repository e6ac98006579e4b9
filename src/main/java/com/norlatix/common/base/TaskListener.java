/*
 * Callbacks for a task's start, result and progress, typed by progress and result.
 */
package com.norlatix.common.base;

public interface TaskListener<P, R> {
    void onStart();
    void onResult(R result);
    void onProgress(P progress);
}
