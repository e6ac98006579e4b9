package com.norlatix.counter.task;

import com.norlatix.common.base.BackgroundTask;
import com.norlatix.common.data.RequestArgs;

public class CountdownTask extends BackgroundTask {
    public CountdownTask(boolean supportCancel) {
        super(Void.class, supportCancel);
    }

    @Override
    protected void runTask(RequestArgs args, Object taskResult) {
        countdown(args, (Void) taskResult);
    }

    /**
     * Reports the remaining seconds once per second, ending at 0 or at an interrupt. For example, a
     * count of 3 reports 2, 1, 0. A count of 0 or less reports nothing.
     */
    protected void countdown(RequestArgs args, Void taskResult) {
        int second = args.getInt("count");
        while (second > 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            second--;

            reportProgress(second);
        }
    }
}
