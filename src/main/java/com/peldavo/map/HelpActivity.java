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
		view.loadUrl(new StringBuffer().append(new StringBuffer().append("file:///android_asset/help").append(getString(R.string.val_len))).append(".html").toString());
		setContentView(view);
	}
	
}
