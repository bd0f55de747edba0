/*
 * Opens a full-screen, JavaScript-enabled WebView and POSTs to it using the string array in the
 * "popup" extra: element 0 is the URL and element 1 is the body.
 */
package com.garreren.popup;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 弹出网页：intent 的 "popup" 是 { url, postData }，以 POST 方式打开 url。
 */
public class PopUp extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] contents = getIntent().getStringArrayExtra("popup");
		WebView webview = new WebView(this);
		webview.getSettings().setJavaScriptEnabled(true);
		setContentView(webview);
		// The extra must hold at least two elements; the body is element 1 encoded in the platform
		// default charset.
		webview.postUrl(contents[0], contents[1].getBytes());
	}
}
