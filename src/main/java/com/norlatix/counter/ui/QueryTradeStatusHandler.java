/*
 * Polls a trade's status and reports the outcome through the poller's callback. start stores the
 * trade id and launches one query; each response either ends the poll with onResult or onFailed,
 * or, while the poller has attempts left, schedules the next query through scheduleNext. Waiting
 * trades and default errors both retry; once no attempt remains, a waiting trade ends in onTimeout
 * and an error in onFailed with its own code.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.text.TextUtils;

import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.counter.task.QueryTradeStatusTask;

class QueryTradeStatusHandler extends PaymentTaskHandler<QueryTradeStatusTask.Result> {

    private String mTradeId;
    final TradeStatusPoller poller;

    public QueryTradeStatusHandler(TradeStatusPoller poller, Context context, Session session, TaskScheduler scheduler) {
        super(context, scheduler, new QueryTradeStatusTask(context, session));
        this.poller = poller;
    }

    /**
     * 执行任务
     *
     * @param tradeId 交易id
     */
    public void start(final String tradeId) {
        mTradeId = tradeId;
        super.start();
    }

    @Override
    protected RequestArgs createParams() {
        RequestArgs args = new RequestArgs();
        args.put("tradeId", mTradeId);
        return args;
    }

    @Override
    protected void handleDefaultCode(int errDescResId, int errorCode, QueryTradeStatusTask.Result result) {
        retryOrFail(errorCode, mContext.getString(errDescResId), result);
    }

    @Override
    protected void showError(final String errDesc, final int errorCode, QueryTradeStatusTask.Result result) {
        poller.callback.onFailed(errorCode, errDesc);
    }

    /**
     * WAIT_PAY takes the retry path, while TRADE_CLOSED and TRADE_CANCEL end with failure code 2
     * and the status description; a status matching none of the four sends no callback and
     * schedules nothing.
     */
    @Override
    protected void onSuccess(QueryTradeStatusTask.Result result) {
        // 支付成功
        if (TextUtils.equals(result.mTradeStatus, "TRADE_SUCCESS")) {
            handleResult(result);
        } else if (TextUtils.equals(result.mTradeStatus, "WAIT_PAY")) {// 等待支付
            onErrorCode2000001(result.mTradeStatusDesc, result);
        } else if (TextUtils.equals(result.mTradeStatus, "TRADE_CLOSED")) {// 交易关闭
            onErrorCode2000002(result.mTradeStatusDesc, result);
        } else if (TextUtils.equals(result.mTradeStatus, "TRADE_CANCEL")) {// 交易取消
            onErrorCode2000004(result.mTradeStatusDesc, result);
        }
    }

    /**
     * 返回查询的结果
     *
     * @param result
     */
    protected void handleResult(QueryTradeStatusTask.Result result) {
        poller.callback.onResult(result.mTradeResult);
    }

    @Override
    protected void onErrorCode2000004(String errDesc, QueryTradeStatusTask.Result result) {
        // Closed and cancelled trades share this outcome: failure code 2 with the given
        // description, and no further query.
        poller.callback.onFailed(2, errDesc);
    }

    @Override
    protected void onErrorCode2000002(String errDesc, QueryTradeStatusTask.Result result) {
        poller.callback.onFailed(2, errDesc);
    }

    @Override
    protected void onErrorCode2000001(String errDesc, QueryTradeStatusTask.Result result) {
        // 还能继续查询则调度下一次查询
        if (poller.hasNext()) {
            poller.scheduleNext();
        } else {// 查询超时
            // Attempts ran out while the trade still waits, which ends as a timeout rather than a
            // failure.
            poller.callback.onTimeout();
        }
    }

    /**
     * 重试或返回失败
     *
     * @param errDesc
     */
    protected void retryOrFail(int errorCode, String errDesc, QueryTradeStatusTask.Result result) {
        // 还能继续查询则调度下一次查询
        if (poller.hasNext()) {
            // Same attempt check as for a waiting trade, but running out here ends in onFailed
            // with the original error code unchanged.
            poller.scheduleNext();
        } else {
            // 返回失败
            poller.callback.onFailed(errorCode, errDesc);
        }
    }
}
