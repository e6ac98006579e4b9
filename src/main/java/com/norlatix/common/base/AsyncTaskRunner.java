/*
 * Runs a BackgroundTask on an AsyncTask, forwarding each UI-thread callback to the task and to its
 * listener. doInBackground builds the result object and hands it to runTask. onPreExecute links
 * the task back to this runner so the task's reportProgress can reach publishProgress.
 * onPostExecute clears that link after the result is delivered.
 */
package com.norlatix.common.base;

import android.os.AsyncTask;

import com.norlatix.common.data.RequestArgs;

class AsyncTaskRunner extends AsyncTask<Void, Object, Object> {
    final BackgroundTask mTask;
    private Class mResultClass;
    private RequestArgs mParams;

    AsyncTaskRunner(BackgroundTask task) {
        super();
        mTask = task;
    }

    @Override
    protected final void onPreExecute() {
        mTask.mAsyncTask = this;

        if (mTask.mListener != null) {
            mTask.mListener.onStart();
        }

        // Copies the result class and params on the UI thread, before the background thread reads
        // them.
        mResultClass = mTask.mResultClass;
        mParams = mTask.mParams;

        mTask.onPreExecute();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The task's own hook runs before mResult is stored and before the listener sees the
        // result.
        mTask.onPostExecute(result);
        mTask.mResult = result;

        if (mTask.mListener != null) {
            mTask.mListener.onResult(result);
        }

        mTask.mAsyncTask = null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Only the first progress value reaches the listener, while the task's hook gets the whole
        // array.
        if (mTask.mListener != null && values != null && values.length > 0) {
            mTask.mListener.onProgress(values[0]);
        }

        mTask.onProgressUpdate(values);
    }

    @Override
    protected Object doInBackground(Void... params) {
        Object result = null;
        // A null or Void class means no result object, and the task result is null.
        if (mResultClass != null && mResultClass != Void.class) {
            try {
                // newInstance needs an accessible no-argument constructor on a concrete class.
                // Otherwise the failure is rethrown as IllegalStateException on the background
                // thread.
                result = mResultClass.newInstance();
            } catch (InstantiationException e) {
                throw new IllegalStateException(e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        // prepareParams runs on the background thread just before runTask, with the same params
        // object.
        mTask.prepareParams(mParams);
        mTask.runTask(mParams, result);
        // The filled-in result object is the value that reaches onPostExecute.
        return result;
    }

    protected void reportProgress(Object progress) {
        super.publishProgress(progress);
    }
}
