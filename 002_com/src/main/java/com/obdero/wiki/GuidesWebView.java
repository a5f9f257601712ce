/*
 * A WebView that initWebView sets up: it enables JavaScript, installs a client whose page-start
 * and page-finish callbacks show and hide the given progress bar, and then loads the URL.
 */
package com.obdero.wiki;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * The guides page's web view: shows the progress bar while a page loads.
 */
public class GuidesWebView extends WebView {

	public GuidesWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The client is installed before loadUrl, so the bar already shows when the first page starts;
	 * a second call replaces the client and starts a new load.
	 */
	public void initWebView(final ProgressBar progressBar, String url) {
		getSettings().setJavaScriptEnabled(true);
		// With a client set, links open in this view rather than in a browser.
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}
		});
		loadUrl(url);
	}
}
