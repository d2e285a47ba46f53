/*
 * Tracks page loading in WebActivity: each progress update copies the page title into the activity
 * title and shows the progress bar until progress reaches 100.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressChromeClient extends WebChromeClient {

	final WebActivity activity;
	WebProgressChromeClient(WebActivity activity){
		this.activity = activity;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		String title = view.getTitle();
		activity.setTitle(title);
		
		activity.progressText.setText("跳转中");
		// Only exactly 100 hides the bar; any lower value shows it again.
		int visibility = newProgress == 100 ? View.GONE: View.VISIBLE;
		activity.progressBar.setVisibility(visibility);
		
	}

}
