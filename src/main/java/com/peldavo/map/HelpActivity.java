/*
 * Shows a bundled HTML help page in a WebView that is created in code and fills the screen.
 */
package com.peldavo.map;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HelpActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		WebView view = new WebView(this);
		view.setWebViewClient(new WebViewClient());
		// The page name takes the val_len string resource as a suffix, so a value of 2 loads
		// help2.html from the assets.
		view.loadUrl("file:///android_asset/help" + getString(R.string.val_len) + ".html");
		setContentView(view);
	}
	
}
