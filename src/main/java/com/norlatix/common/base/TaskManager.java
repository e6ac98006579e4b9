/*
 * Scheduler that keeps one TaskRunner per added task, indexed by list position, and fans UI and
 * lifecycle events out to them. While the UI is paused, runners hold back results and deliver them
 * on onUiReady.
 */
package com.norlatix.common.base;

import java.util.ArrayList;
import java.util.Iterator;

class TaskManager implements TaskScheduler {
    private ArrayList mTasks = new ArrayList();
    /**
     * Starts true, so results that arrive before any pause go straight to listeners.
     */
    boolean mUiReady = true;

    TaskManager() {
    }

    @SuppressWarnings("unchecked")
    public int addTask(BackgroundTask task, TaskListener listener) {
        // Ids are list indices, so they stay valid only until releaseAll clears the list, after
        // which numbering restarts at 0.
        int id = mTasks.size();
        TaskRunner runner = new TaskRunner(this);
        runner.mTaskId = id;
        runner.mTask = task;
        runner.mListener = listener;
        mTasks.add(runner);
        return id;
    }

    /**
     * An id outside the list throws IndexOutOfBoundsException.
     */
    public void setTaskActive(int id, boolean active) {
        ((TaskRunner) mTasks.get(id)).setActive(active);
    }

    public void onUiPaused() {
        mUiReady = false;
    }

    public void onUiReady() {
        mUiReady = true;

        Iterator i = mTasks.iterator();
        while (i.hasNext()) {
            TaskRunner r = (TaskRunner) i.next();
            r.onUiReady();
        }
    }

    @SuppressWarnings("UnusedParameters")
    public void onReset() {
    }

    @SuppressWarnings("UnusedParameters")
    public void doStart() {
    }

    public void doStop() {
        Iterator i = mTasks.iterator();
        while (i.hasNext()) {
            TaskRunner r = (TaskRunner) i.next();
            r.stop();
        }
    }

    @SuppressWarnings("UnusedParameters")
    public void doRetain() {
        // Calls each runner's retain, which stops its task just as doStop does.
        Iterator i = mTasks.iterator();

        while (i.hasNext()) {
            ((TaskRunner) i.next()).retain();
        }
    }

    public void releaseAll() {
        Iterator i = mTasks.iterator();

        while (i.hasNext()) {
            ((TaskRunner) i.next()).release();
        }

        mTasks.clear();
    }


}
