/*
 * Sits between a BackgroundTask and its listener. It records the last start, progress and result
 * so they can be replayed, and holds back results while the manager's UI is not ready.
 * setActive(true) clears the recorded state and starts the task; setActive(false) replays whatever
 * was recorded to the listener. After release, events are still recorded but no longer forwarded.
 */
package com.norlatix.common.base;

import android.util.Log;

class TaskRunner implements TaskListener {
    final TaskManager mManager;
    int mTaskId;
    BackgroundTask mTask;
    TaskListener mListener;

    private boolean mListenerRegistered;
    private boolean mPendingStart;
    private boolean mPendingProgress;
    private boolean mPendingResultSet;
    private boolean mPendingResult;
    private Object mProgress;
    private Object mResult;
    private boolean mRunning;
    private boolean mDestroyed;

    TaskRunner(TaskManager manager) {
        mManager = manager;
        mPendingResult = false;
        mPendingStart = false;
        mPendingProgress = false;
        mPendingResultSet = false;
    }

    void setActive(boolean active) {
        if (mTask != null) {
            // Registers itself as the task's listener once, and only if there is a listener to
            // forward to.
            if (!mListenerRegistered && mListener != null) {
                mTask.setListener(this);
                mListenerRegistered = true;
            }

            if (active) {
                // Clears events recorded from a previous run, so a later replay reflects only this
                // run.
                mPendingStart = false;
                mPendingProgress = false;
                mPendingResultSet = false;
                mPendingResult = false;
                mTask.start();
            } else {
                // While the task still runs, a replayed onStart is absorbed by mRunning. After a
                // result it is forwarded again, followed by the replayed result.
                if (mPendingStart) {
                    onStart();
                }

                if (mPendingProgress) {
                    onProgress(mProgress);
                }

                if (mPendingResultSet) {
                    onResult(mResult);
                }
            }
        }
    }

    void stop() {
        if (mTask != null) {
            mTask.doStop();
        }
    }

    @SuppressWarnings("unused")
    void retain() {
        if (mTask != null) {
            mTask.doStop();
        }
    }

    void release() {
        // Set before destroying, so any later callbacks are recorded but not forwarded.
        mDestroyed = true;

        if (mTask != null) {
            if (mListenerRegistered) {
                mListenerRegistered = false;
                mTask.clearListener();
            }
            mTask.destroy();
        }
    }

    void onUiReady() {
        Log.v(this.toString(), "=========================uiReady,task =" + mTask);
        // Delivers a result held back while the UI was paused. onResult does not set the flag
        // again, because the UI is now ready.
        if (mPendingResult) {
            onResult(mResult);
            mPendingResult = false;
        }
    }

    @Override
    public void onStart() {
        mPendingStart = true;
        if (!mRunning && !mDestroyed) {
            mRunning = true;
            if (mListener != null) {
                mListener.onStart();
            }
        }
    }

    @Override
    public void onProgress(Object progress) {
        mPendingProgress = true;
        mProgress = progress;
        if (!mDestroyed && mListener != null) {
            mListener.onProgress(progress);
        }
    }

    @Override
    public void onResult(Object result) {
        mPendingResultSet = true;
        mResult = result;
        mRunning = false;

        if (!mDestroyed) {
            // With the UI paused, the result stays in mResult and onUiReady delivers it.
            if (mManager.mUiReady) {
                if (mListener != null) {
                    mListener.onResult(result);
                }
            } else {
                mPendingResult = true;
            }
        }
    }
}
