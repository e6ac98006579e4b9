/*
 * Handles messages that carry an Alipay SDK result for host's order. Only what 1 is acted on. When
 * AlipayMSP.j returns true for the result string, a TradeStatusPoller is started for host.mTradeId
 * with a ResultNavigationCallback. Otherwise an error string is shown.
 */
package com.norlatix.counter.ui;

import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.AlipayMSP;
import com.norlatix.counter.R;

class AlipayResultHandler extends Handler {
    final AlipayOrderHandler host;

    AlipayResultHandler(AlipayOrderHandler host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the fragment is detached are dropped, because both branches
        // below use its activity, session or resources.
        if (!host.fragment.isAdded()) {
            return;
        }

        switch (msg.what) {
            case 1: {
                // result string returned by the Alipay SDK
                String result = (String) msg.obj;

                if (AlipayMSP.j(result)) {
                    TradeStatusPoller poller = new TradeStatusPoller(host.fragment.getActivity(),
                            host.fragment.session, host.fragment.getLifecycle());
                    poller.startPolling(host.mTradeId, new ResultNavigationCallback(this));
                } else {
                    host.fragment.showErrorCode(R.string.norlatix_alipay_error);
                }
                break;
            }
            default:
                break;
        }
    }
}
