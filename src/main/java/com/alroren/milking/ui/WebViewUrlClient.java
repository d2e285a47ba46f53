/*
 * Keeps every link inside this WebView: it loads the URL itself and returns true so the view does
 * not handle it further.
 */
package com.alroren.milking.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewUrlClient extends WebViewClient {

	final WebActivity activity;
	WebViewUrlClient(WebActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

}
