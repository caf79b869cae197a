/*
 * Shows a bundled HTML page from the app's assets in a full-screen WebView; pressing back closes
 * the screen.
 */
package com.tech.medassist;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class TermConScreen extends Activity{
	WebView wView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.termcondition);
		wView=(WebView)findViewById(R.id.webViewData);
		wView.loadUrl("file:///android_asset/abc.html");
	}
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
	}

}
