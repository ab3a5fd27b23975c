/*
 * Shows, without a title bar, a web view loaded with the address held in the string resource
 * meldebex_net_address, plus a back button.
 */
package com.meldebex.backImage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

/**
 * 网站地址
 */
public class browser extends Activity implements View.OnClickListener {
	Button backButton;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browser);
		backButton = (Button) findViewById(R.id.browser_back_button);
		webView = (WebView) findViewById(R.id.browser_webView);
		backButton.setOnClickListener(this);
		webView.loadUrl(getResources().getString(R.string.meldebex_net_address));
	}

	@Override
	public void onClick(View v) {
		// Takes the same path as the system back key, which finishes this activity because it does
		// not override onBackPressed.
		onBackPressed();
	}
}
