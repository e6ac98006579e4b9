/*
 * Queries the version endpoint and, unlike the other tasks, parses only on an error reply. When
 * the error code is 2000006 or 2000005, the reply must supply a non-empty detailUrl and
 * versionHint.
 */
package com.norlatix.counter.task;

import android.content.Context;

import com.norlatix.common.base.BasePaymentTask;
import com.norlatix.common.data.Connection;
import com.norlatix.common.data.ConnectionFactory;
import com.norlatix.common.data.PayUtils;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.common.exception.ResultException;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateTask extends BasePaymentTask {
    @Override
    protected void parseErrorResult(JSONObject result, BasePaymentTask.Result t) throws ResultException {
        parseResult(result, (Result) t);
    }

    public CheckUpdateTask(Context context, Session session) {
        super(context, session, Result.class);
    }

    @Override
    protected Connection getConnection(RequestArgs args) {
        // No request parameters are added here.
        return ConnectionFactory.createForSession(PayUtils.VERSION_URL, mSession);
    }

    protected void parseResult(JSONObject result, Result t) throws ResultException {
        // Any other error code leaves mDetailUrl and mVersionHint null.
        if (t.mErrorCode == 2000006
                || t.mErrorCode == 2000005) {
            String detailUrl;
            String versionHint;
            try {
                detailUrl = result.getString("detailUrl");
                versionHint = result.getString("versionHint");
            } catch (JSONException e) {
                throw new ResultException(e);
            }

            if (!PayUtils.allNotEmpty(detailUrl, versionHint)) {
                throw new ResultException("result has error");
            }

            // new URL only checks that the string parses with a known protocol, and the object is
            // dropped; for example, a detailUrl with no scheme throws MalformedURLException and
            // the reply fails.
            try {
                new URL(detailUrl);
            } catch (MalformedURLException e) {
                throw new ResultException(e);
            }

            t.mDetailUrl = detailUrl;
            t.mVersionHint = versionHint;
        }
    }

    public static class Result extends BasePaymentTask.Result {
        public String mDetailUrl;
        public String mVersionHint;
    }
}
