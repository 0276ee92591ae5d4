package com.ralsario.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of an in-app page: links open in the same WebView (JavaScript on), instead of in
 * an outside browser. Screens override the page callbacks.
 */
public class RalsaRioWebViewClient extends WebViewClient {
    protected final WebView mWebView;

    public RalsaRioWebViewClient(WebView webView) {
        mWebView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
