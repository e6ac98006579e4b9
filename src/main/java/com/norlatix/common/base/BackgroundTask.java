/*
 * Base for background work with lifecycle hooks. start wraps the task in a new AsyncTaskRunner,
 * which calls the hooks and creates the result object from mResultClass. Fields are
 * package-visible so the runner can read the params and result class and store itself and the
 * result. A TaskListener set here receives start, progress and result events.
 */
package com.norlatix.common.base;

import android.os.AsyncTask;

import com.norlatix.common.data.DeviceInfo;
import com.norlatix.common.data.RequestArgs;

public abstract class BackgroundTask {
    AsyncTaskRunner mAsyncTask;
    TaskListener mListener;
    /**
     * Defaults to an empty RequestArgs, and setParams replaces null with a new empty one, so
     * runTask gets non-null params.
     */
    RequestArgs mParams = new RequestArgs();
    Object mResult;
    Class mResultClass;
    private boolean mParallel;

    public BackgroundTask() {
        this(null);
    }

    public BackgroundTask(Class resultClass) {
        this(resultClass, false);
    }

    public BackgroundTask(Class resultClass, boolean parallelExec) {
        mResultClass = resultClass;
        mParallel = parallelExec;
    }

    /**
     * @see AsyncTask#onPreExecute()
     */
    @SuppressWarnings("UnusedParameters")
    protected void onPreExecute() {
    }

    /**
     * @see AsyncTask#onPostExecute(Object)
     */
    @SuppressWarnings("UnusedParameters")
    protected void onPostExecute(Object result) {
    }

    /**
     * @see AsyncTask#onProgressUpdate(Object[])
     */
    @SuppressWarnings("UnusedParameters")
    protected void onProgressUpdate(Object... values) {
    }

    @SuppressWarnings("UnusedParameters")
    protected void prepareParams(RequestArgs params) {

    }

    /**
     * Runs on the background thread; result is the instance created from the result class, or
     * null.
     */
    protected abstract void runTask(RequestArgs params, Object result);

    /**
     * Does nothing unless the task is running: mAsyncTask is set in onPreExecute and cleared after
     * onPostExecute.
     */
    protected void reportProgress(Object progress) {
        if (mAsyncTask != null) {
            mAsyncTask.reportProgress(progress);
        }
    }

    /**
     * Each call creates a new runner, because an AsyncTask instance can be executed only once.
     */
    void start() {
        AsyncTaskRunner asyncTask = new AsyncTaskRunner(this);
        // Only parallel tasks on Honeycomb or later use the thread pool executor; every other case
        // uses plain execute().
        if (mParallel && DeviceInfo.isHoneycombOrLater()) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncTask.execute();
        }
    }

    void setListener(TaskListener listener) {
        mListener = listener;
    }

    void clearListener() {
        mListener = null;
    }

    void doStop() {
        onStop();
    }

    void destroy() {
        onDestroy();
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    public void setParams(RequestArgs params) {
        mParams = (params != null) ? params : new RequestArgs();
    }
}
