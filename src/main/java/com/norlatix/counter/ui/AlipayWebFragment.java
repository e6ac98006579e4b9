/*
 * Shows a web payment page and watches every finished page load. The first time a loaded page has
 * the same host and path as the configured return URL, it starts polling the trade's status and
 * passes the outcome to a callback. The trade id and return URL both come from the fragment
 * arguments and must be non-empty. All web view cookies are cleared when the fragment is
 * destroyed.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.norlatix.common.data.PayUtils;
import com.norlatix.counter.R;

import java.net.MalformedURLException;
import java.net.URL;

public class AlipayWebFragment extends WebFragment {

    private String mTradeId;

    private String mReturnUrl;

    private boolean mResultQueried;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Cleared on each activity creation so that reaching the return page starts the status
        // query only once for this view.
        mResultQueried = false;
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.norlatix_alipay);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (!mResultQueried) {
            // If either URL cannot be parsed, the check is skipped for this load and the flag
            // stays false, so a later page can still match.
            try {
                URL returnUrl = new URL(mReturnUrl);
                URL pageUrl = new URL(url);
                // Only host and path are compared, so a return page that adds query parameters
                // still matches.
                if (TextUtils.equals(returnUrl.getHost(), pageUrl.getHost()) &&
                        TextUtils.equals(returnUrl.getPath(), pageUrl.getPath())) {
                    // 配置的returnUrl，认为支付完成后会跳转到此URL
                    mResultQueried = true;
                    // query trade status
                    new TradeStatusPoller(getActivity(), session, getLifecycle()).startPolling(
                            mTradeId, new AlipayWebCallback(this));
                }
            } catch (MalformedURLException e) {
                // ignore
            }
        }
    }

    @Override
    protected boolean isArgumentsValid(Bundle args) {
        mTradeId = args.getString("tradeId");
        mReturnUrl = args.getString("returnUrl");
        return PayUtils.allNotEmpty(mTradeId, mReturnUrl)
                && super.isArgumentsValid(args);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The sync manager instance is created before all cookies are removed through the cookie
        // manager.
        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().removeAllCookie();
    }
}
