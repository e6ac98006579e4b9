/*
 * Forwards three WebViewClient callbacks to WebFragment methods of the same name with the same
 * arguments: URL loading decisions, page start and page finish.
 */
package com.norlatix.counter.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebFragmentClient extends WebViewClient {
    final WebFragment fragment;

    WebFragmentClient(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps the WebView from loading the url itself; false lets it load as
        // usual.
        return fragment.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        fragment.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.onPageFinished(view, url);
    }
}
