/*
 * Registers a task with its listener and returns an id used to activate it.
 */
package com.norlatix.common.base;

public interface TaskScheduler {
    int addTask(BackgroundTask task, TaskListener listener);
    void setTaskActive(int id, boolean active);
}
