/*
 * Forwards the page start with its URL and icon bitmap, the page finish, and the int loading
 * progress of a com.tencent.smtt.sdk WebView.
 */
package com.garrilix.wifi.listener;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

public interface WebViewListener {
    void onPageStarted(WebView webView, String url, Bitmap icon);
    void onPageFinished(WebView webView, String url);
    void onProgress(WebView webView,int progress);
}
