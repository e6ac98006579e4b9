/*
 * Receives the delayed messages that TradeStatusPoller posts, and each message starts one trade
 * status query.
 */
package com.norlatix.counter.ui;

import android.os.Handler;
import android.os.Message;

class PollHandler extends Handler {
    final TradeStatusPoller controller;

    PollHandler(TradeStatusPoller owner) {
        this.controller = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // The message is not inspected. The trade id is read from the poller at delivery time, not
        // when the message was posted.
        this.controller.task.start(this.controller.mTradeId);
    }
}
