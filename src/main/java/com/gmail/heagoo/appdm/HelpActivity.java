/*
 * Shows a bundled HTML help page in a WebView and requests a full-screen ad when the screen is
 * created.
 */
package com.gmail.heagoo.appdm;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;


public class HelpActivity extends Activity {

	AdController ads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		// Show ads
		ads = new AdController(this);
		ads.initAds(true);
		showInterstitial();

		// show help.htm in assets folder
		WebView webView = (WebView) findViewById(R.id.help_webview);
		webView.loadUrl("file:///android_asset/help.htm");
	}

	/**
	 * The null check lets this run before onCreate has created ads.
	 */
	public void showInterstitial() {
		// Show an ad
		if (ads != null)
			ads.displayFullScreenAd();
	}

}
