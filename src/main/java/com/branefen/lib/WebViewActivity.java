/*
 * Shows a full-screen WebView with JavaScript on, loading the page that ZyxGamePlatform's
 * pageIntent puts in the url extra. It hands every link to one overridable hook.
 */
package com.branefen.lib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the intent's "url" extra. Every URL change goes through
 * onShouldOverrideUrlLoading.
 */
public class WebViewActivity extends Activity {
	public static final String EXTRA_URL = "url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				onShouldOverrideUrlLoading(view, url);
				// Returning true stops the WebView from loading anything by itself, so a link
				// leaves the page only when the hook loads it, and a URL the hook ignores goes
				// nowhere.
				return true;
			}
		});
		setContentView(webView);
		// A subclass can widen the accepted schemes by overriding the hook; the default loads http
		// and https only.
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	/**
	 * Loads http and https URLs in the same view.
	 */
	protected void onShouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			view.loadUrl(url);
		}
	}
}
