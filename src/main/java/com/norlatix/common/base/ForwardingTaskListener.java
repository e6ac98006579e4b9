/*
 * TaskListener that passes results to mListener when one is set and ignores start. Progress is
 * cast to Void, so only null progress values are accepted.
 */
package com.norlatix.common.base;

/**
 * Forwards task results to a {@link ResultCallback}.
 */
class ForwardingTaskListener implements TaskListener {
    ResultCallback mListener;

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(Object progress) {
        onProgressEmpty((Void) progress);
    }

    public void onProgressEmpty(Void progress) {

    }

    @Override
    public void onResult(Object result) {
        if (mListener != null) {
            mListener.onResult(result);
        }
    }
}
