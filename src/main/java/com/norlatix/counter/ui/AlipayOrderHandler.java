/*
 * Creates an Alipay order for a trade through CreateAlipayTask and then sends the user on to pay
 * it. startTrade stores the app-or-web flag and the trade id; createParams copies both into the
 * request, and onSuccess branches on the same flag. With the flag set, the order info goes to the
 * Alipay app through AlipayMSP. If that call returns false or throws, the handler restarts itself
 * with the flag cleared, so the server's URLs open in AlipayWebFragment instead. The submit button
 * shows progress from onPrepare until isHandlingEnabled stops it.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.os.Bundle;

import com.alipay.android.app.AlipayMSP;
import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.counter.task.CreateAlipayTask;

class AlipayOrderHandler extends PaymentTaskHandler<CreateAlipayTask.Result> {
    /**
     * Kept after startTrade so that the web fallback request and the web fragment's bundle reuse
     * the same trade id.
     */
    String mTradeId;
    final CheckOrderFragment fragment;
    private boolean isApk;

    public AlipayOrderHandler(CheckOrderFragment fragment,
            Context context,
            Session session,
            TaskScheduler scheduler) {
        super(context, scheduler, new CreateAlipayTask(context, session));
        this.fragment = fragment;
    }

    /**
     * Both fields must be set before start(), since createParams() reads them.
     */
    public void startTrade(boolean isApk, String tradeId) {
        this.isApk = isApk;
        this.mTradeId = tradeId;
        start();
    }

    @Override
    protected RequestArgs createParams() {
        RequestArgs data = new RequestArgs();
        data.put("isApk", isApk);
        data.put("tradeId", mTradeId);
        return data;
    }

    @Override
    protected void onPrepare() {
        fragment.mSubmitButton.startProgress();
    }

    @Override
    protected boolean isHandlingEnabled() {
        fragment.mSubmitButton.stopProgress();
        return true;
    }

    protected void showError(String failureMessage, int errorCode,
            CreateAlipayTask.Result result) {
        fragment.setErrorResult(errorCode, failureMessage);
        fragment.showErrorMessage(failureMessage);
    }

    protected void onSuccess(CreateAlipayTask.Result result) {
        if (isApk) {
            // 客户端支付
            if (!payWithAlipay(result.mOrderInfo)) {
                // 客户端调用失败，则使用网页支付
                startTrade(false, mTradeId);
            }
        } else {
            openWebPage(result.mUrl, result.mReturnUrl);
        }
    }

    protected boolean openWebPage(String url, String returnUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("tradeId", mTradeId);
        bundle.putString("url", url);
        bundle.putString("returnUrl", returnUrl);
        fragment.startFragment(AlipayWebFragment.class, bundle, null, CommonProgressActivity.class);
        return true;
    }

    protected boolean payWithAlipay(String orderInfo) {
        boolean result = false;
        try {
            // Any exception from this call leaves result false, and onSuccess treats that the same
            // as a refused call and falls back to web payment.
            result = new AlipayMSP().a(orderInfo,
                    new AlipayResultHandler(this),
                    1,
                    fragment.getActivity());
        } catch (Exception e) {
        }
        return result;
    }
}
