/*
 * Requests Alipay payment data for a trade id from one of two endpoints, picked by the isApk flag,
 * and parses the matching reply shape. readParams must set apkFlow before getConnection and
 * parseResult run, since both branch on it; an unset flag means the web flow.
 */
package com.norlatix.counter.task;

import android.content.Context;
import android.text.TextUtils;

import com.norlatix.common.base.BasePaymentTask;
import com.norlatix.common.data.Connection;
import com.norlatix.common.data.ConnectionFactory;
import com.norlatix.common.data.PayUtils;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.RequestParams;
import com.norlatix.common.data.Session;
import com.norlatix.common.exception.ResultException;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAlipayTask extends BasePaymentTask {
    /**
     * True selects the app endpoint and an order-string reply; false selects the web endpoint and
     * a reply with url and returnUrl.
     */
    private boolean apkFlow;

    @Override
    protected void parseSuccessResult(JSONObject result, BasePaymentTask.Result t) throws ResultException {
        parseResult(result, (Result) t);
    }

    public CreateAlipayTask(Context context, Session session) {
        super(context, session, Result.class);
    }

    @Override
    protected void readParams(RequestArgs args) {
        apkFlow = args.getBoolean("isApk");
    }

    @Override
    protected Connection getConnection(RequestArgs args) {
        String tradeId = args.getString("tradeId");

        String url = apkFlow ? PayUtils.ALIPAY_APP_URL : PayUtils.ALIPAY_WEB_URL;
        Connection connection = ConnectionFactory.createForSession(url, mSession);
        RequestParams params = connection.getParams();
        params.add("tradeId", tradeId);

        return connection;
    }

    protected void parseResult(JSONObject result, Result t) throws ResultException {
        // App flow: the reply must hold a non-empty order string, stored in mOrderInfo, while mUrl
        // and mReturnUrl stay null.
        if (apkFlow) {
            String orderInfo;
            try {
                orderInfo = result.getString("order");
            } catch (JSONException e) {
                throw new ResultException(e);
            }

            if (TextUtils.isEmpty(orderInfo)) {
                throw new ResultException("result has error");
            }

            t.mOrderInfo = orderInfo;
        } else {
            // Web flow: both url and returnUrl must be present and non-empty, and mOrderInfo stays
            // null.
            String url;
            String returnUrl;
            try {
                url = result.getString("url");
                returnUrl = result.getString("returnUrl");
            } catch (JSONException e) {
                throw new ResultException(e);
            }

            if (!PayUtils.allNotEmpty(url, returnUrl)) {
                throw new ResultException("result has error");
            }

            t.mUrl = url;
            t.mReturnUrl = returnUrl;
        }
    }

    public static class Result extends BasePaymentTask.Result {
        public String mUrl;
        public String mOrderInfo;
        public String mReturnUrl;
    }
}
