/*
 * Listener base that registers its task with a scheduler on construction and keeps the returned
 * id. setActive installs fresh params from createParams before toggling the task, and start is
 * setActive(true).
 */
package com.norlatix.common.base;

import com.norlatix.common.data.RequestArgs;

public abstract class ScheduledTask<P, R> implements TaskListener<P, R> {
    protected TaskScheduler mScheduler;
    protected BackgroundTask mTask;
    protected int mTaskId;

    public ScheduledTask(TaskScheduler scheduler, BackgroundTask task) {
        mScheduler = scheduler;
        mTask = task;
        mTaskId = mScheduler.addTask(mTask, this);
    }

    public void setActive(boolean active) {
        // createParams defaults to null, which setParams turns into empty params.
        mTask.setParams(createParams());
        mScheduler.setTaskActive(mTaskId, active);
    }

    public void start() {
        setActive(true);
    }

    protected RequestArgs createParams() {
        return null;
    }

    @Override
    public void onProgress(P progress) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(R result) {

    }
}
