/*
 * Opens the Weibo authorization page in a WebView. onCreate clears cookies, reads the required
 * "activity" extra and starts weiboThread. That task builds a request token whose callback names
 * the activity and stores the token in the OAuthConstant singleton. It then loads the
 * authentication URL on the UI thread. The screen finishes itself on pause.
 */
package com.meldebex.backImage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import weibo4andriod.Weibo;
import weibo4andriod.andriodexamples.OAuthConstant;
import weibo4andriod.http.RequestToken;

/**
 * 新浪微博授权界面
 */
public class oauth extends Activity implements OnClickListener {
	Button cancelButton;
	ProgressDialog pd;
	private String openui;
	WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.oauth);

		cancelButton = (Button) findViewById(R.id.oauth_cancle_button);
		cancelButton.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.oauth_webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		// Clearing cookies keeps an earlier login session in the WebView from being reused on the
		// page.
		cookieManager.removeAllCookie();
		pd = new ProgressDialog(this);

		Intent intent = getIntent();
		// The "activity" extra is required; if the intent has no extras, getExtras() returns null
		// and this line throws.
		openui = intent.getExtras().getString("activity");

		pd.setMessage("正在加载页面...");
		pd.show();
		new weiboThread().execute("");
	}

	/**
	 * 获取授权地址并在页面中打开
	 */
	private class weiboThread extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String s = "";
			try {
				// The consumer key and secret must be set as system properties before the Weibo
				// object is built.
				System.setProperty("weibo4j.oauth.consumerKey",
						Weibo.CONSUMER_KEY);
				System.setProperty("weibo4j.oauth.consumerSecret",
						Weibo.CONSUMER_SECRET);
				Weibo weibo = new Weibo();
				RequestToken requestToken = weibo
						.getOAuthRequestToken("myapp://" + openui);
				System.out.println("--------"
						+ requestToken.getAuthenticationURL());
				Log.e("get", "---------" + requestToken.getAuthenticationURL());
				OAuthConstant.getInstance().setRequestToken(requestToken);

				final String url = requestToken.getAuthenticationURL();
				// A WebView may only be touched on the UI thread, so the load is posted from the
				// background step.
				runOnUiThread(new Runnable() {
					public void run() {
						webView.loadUrl(url);
					}
				});
				s = "1";
			} catch (Exception e) {
				Log.e("exception", "..................");
				e.printStackTrace();
				s = "0";
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			// "0" marks a failed background step; the dialog is dismissed in both branches.
			if (result.equals("0")) {
				Toast.makeText(oauth.this, "授权界面打开失败", Toast.LENGTH_SHORT).show();
				pd.dismiss();
			} else {
				pd.dismiss();
			}
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onDestroy() {
		pd.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Finishing on pause means the authorization screen does not stay in the back stack once
		// it is left.
		this.finish();
		super.onPause();
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.oauth_cancle_button) {
			onBackPressed();
		}
	}
}
