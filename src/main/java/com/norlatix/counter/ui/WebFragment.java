/*
 * Shows a page in a WebView that is the fragment's entire view. isArgumentsValid takes the title
 * and a required url. onActivityCreated sets the title, enables JavaScript, installs a client
 * built with this fragment and loads the url. The page callbacks and onDestroy drive the
 * activity's indeterminate progress indicator.
 */
package com.norlatix.counter.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norlatix.common.data.PayUtils;

public class WebFragment extends BasePaymentFragment {
    private WebView mWebView;
    protected String mTitle;
    protected String mUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mWebView = new WebView(this.getActivity());

        return this.mWebView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!TextUtils.isEmpty(this.mTitle)) {
            this.setTitle(this.mTitle);
        }

        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.setWebViewClient(new WebFragmentClient(this));

        // Repeats the url check already made in isArgumentsValid.
        if (!TextUtils.isEmpty(this.mUrl)) {
            this.mWebView.loadUrl(this.mUrl);
        }
    }

    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads every link in this same view and returns true to mark the navigation as handled.
        view.loadUrl(url);
        return true;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        showProgress();
    }

    public void onPageFinished(WebView view, String url) {
        hideProgress();
    }

    protected void showProgress() {
        Activity activity = this.getActivity();
        // getActivity is null once the fragment is detached, so the indicator is only touched
        // while attached; it is only visible if the window requested
        // FEATURE_INDETERMINATE_PROGRESS.
        if (activity != null) {
            activity.setProgressBarIndeterminateVisibility(true);
        }
    }

    protected void hideProgress() {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.setProgressBarIndeterminateVisibility(false);
        }
    }

    @Override
    protected boolean isArgumentsValid(Bundle args) {
        this.mTitle = args.getString("title");
        this.mUrl = args.getString("url");

        return PayUtils.allNotEmpty(this.mUrl) && super.isArgumentsValid(args);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any load still running and clears the indicator so it is not left spinning.
        this.mWebView.stopLoading();

        Activity activity = this.getActivity();
        if (activity != null) {
            activity.setProgressBarIndeterminateVisibility(false);
        }
    }
}
