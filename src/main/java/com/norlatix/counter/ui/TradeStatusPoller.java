/*
 * Polls a trade's status with growing gaps between queries. startPolling resets the attempt
 * counter, stores the trade and callback, reports onStart, and schedules the first query.
 * PollHandler then runs QueryTradeStatusHandler on the current trade id. Each later call to
 * scheduleNext uses the next delay, and it returns false once all ten delays are used.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.os.Handler;

import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.Session;

public class TradeStatusPoller {
    // Delays in seconds before each successive trade status query.
    private int[] fibonacciDelays = new int[]{0, 1, 1, 2, 3, 5, 8, 13, 21, 34};
    /**
     * new Handler() with no Looper argument binds to the Looper of the thread that creates this
     * poller.
     */
    private Handler handler = new PollHandler(this);
    private int attempt;
    /**
     * startPolling sets this array, and hasNext and scheduleNext read it. Both need startPolling
     * to have run first.
     */
    private int[] currentDelays;
    String mTradeId;
    PaymentCallback callback;
    QueryTradeStatusHandler task;

    public TradeStatusPoller(Context context, Session session, TaskScheduler scheduler) {
        task = new QueryTradeStatusHandler(this, context, session, scheduler);
    }

    public void startPolling(String tradeId, PaymentCallback callback) {
        this.attempt = 0;
        this.currentDelays = this.fibonacciDelays;
        this.mTradeId = tradeId;
        this.callback = callback;
        this.callback.onStart();
        this.scheduleNext();
    }

    final boolean hasNext() {
        return this.attempt < this.currentDelays.length;
    }

    final boolean scheduleNext() {
        if (this.hasNext()) {
            int delay = this.currentDelays[this.attempt];
            // Each delay counts from this call, not from the start of polling. For example, the
            // first call posts with 0 ms and the fifth posts with 3 * 1000 ms.
            this.handler.sendEmptyMessageDelayed(0, delay * 1000);
            this.attempt++;
            return true;
        }

        return false;
    }
}
