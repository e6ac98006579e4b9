package com.norlatix.common.base;

/**
 * Callbacks for the start, progress and result of a background task.
 */
public interface TaskListener {
    void onStart();
    void onResult(Object result);
    void onProgress(Object progress);
}
