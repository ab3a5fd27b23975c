/*
 * Finishes a Weibo account binding when the activity is opened with an authorization callback URI.
 * weibologin turns the callback's verifier into an access token, starts MainService and queues a
 * LOGIN task with the token and secret while a progress dialog shows. The result arrives in
 * weiborefresh, which reads the screen name out of the returned text and stores it with the token
 * and secret through publicdata before leaving. A NEWWEIBO result only shows a toast and goes
 * back.
 */
package com.meldebex.backImage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.meldebex.backImage.data.publicdata;
import com.shaccp.logic.IWeiboActivity;
import com.shaccp.logic.LoginSinaService;
import com.shaccp.logic.MainService;
import com.shaccp.logic.Task;

import java.util.HashMap;
import java.util.Map;

import weibo4andriod.WeiboException;
import weibo4andriod.andriodexamples.OAuthConstant;
import weibo4andriod.http.AccessToken;
import weibo4andriod.http.RequestToken;

public class back_binding_sina extends Activity implements OnClickListener,
		IWeiboActivity {

	// Fields

	Button backButton;
	/**
	 * Set by weibologin and saved by weiborefresh, so a login result is stored with the right
	 * token only in the instance that did the token exchange.
	 */
	String token;
	String secret;
	private static Uri uri;
	ProgressDialog pd;
	private static Intent serviceIntent;

	// 生命周期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.binding_sina);
		init();
	}

	protected void onDestroy() {
		pd.dismiss();
		MainService.exitApp(this);
		super.onDestroy();
	};

	private void init() {
		backButton = (Button) findViewById(R.id.binding_back_button);
		backButton.setOnClickListener(this);

		pd = new ProgressDialog(this);
		serviceIntent = new Intent(this, MainService.class);
		// The launch URI is non-null only when the activity was opened with data, such as an
		// authorization callback; without it, the screen only shows its layout.
		uri = getIntent().getData();
		// 授权回调带有数据时登录

		if (uri != null) {
			weibologin();
		}

	}

	private void weibologin() {
		Log.e("uri", uri.getQuery() + uri);
		try {
			RequestToken requestToken = OAuthConstant.getInstance()
					.getRequestToken();
			// Exchanges the oauth_verifier from the callback URI for an access token, using the
			// request token kept in the OAuthConstant singleton, which then holds the access token
			// as well.
			AccessToken accessToken = requestToken.getAccessToken(uri
					.getQueryParameter("oauth_verifier"));
			OAuthConstant.getInstance().setAccessToken(accessToken);

			token = accessToken.getToken();
			secret = accessToken.getTokenSecret();
			String name = accessToken.getScreenName();
			long id = accessToken.getUserId();
			// 获取授权成功，发送授权token
			MainService.allActivity.add(this);
			startService(serviceIntent);
			// The LOGIN task carries the access token as "user" and its secret as "pass".
			Map<String, String> map = new HashMap<String, String>();
			map.put("user", token);
			map.put("pass", secret);
			Task task = new Task(Task.LOGIN, map);
			pd.setMessage("正在登录...");
			pd.show();
			Log.e("click", "授权信息  name: " + name + " id " + id);
			MainService.newTask(task);

		} catch (WeiboException e1) {

			// A failed exchange shows a toast, exits through MainService and leaves the screen.
			Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
			MainService.exitApp(this);
			this.onBackPressed();
			e1.printStackTrace();
		}

	}

	@Override
	public void weiboinit() {

	}

	@Override
	public void weiborefresh(final Object... args) {

		// Non-numeric types become 0 through String2Int; a type that matches neither LOGINWEIBO
		// nor NEWWEIBO is ignored.
		int argsType = String2Int(args[0].toString());

		if (argsType == publicdata.LOGINWEIBO) {
			pd.dismiss();
			// A null login result means it failed.
			if (args[1] == null) {
				Toast.makeText(this, "登录失败", 1000).show();
				this.onBackPressed();
			} else {
				String messgae = args[1].toString();
				Log.e("微博返回信息", messgae);
				try {
					// Takes the text between "screenName='" and the next quote.
					// "...screenName='abc',..." gives "abc". On a parse exception nothing is saved
					// and the login counts as failed.
					int id_int = messgae.indexOf("id=");

					messgae = messgae.substring(id_int + 3, messgae.length());
					messgae.substring(0, messgae.indexOf(","));

					int screen_name_int = messgae.indexOf("screenName='");
					messgae = messgae.substring(
							screen_name_int + "screenName='".length(),
							messgae.length());
					screen_name_int = messgae.indexOf("'");

					String screen_name = messgae.substring(0, screen_name_int);

					publicdata.setScreenName(this, screen_name);
					publicdata.setToken(this, token);
					publicdata.setTokensecret(this, secret);

					// The binding is reported as done only after the screen name, token and secret
					// have all been stored.
					Toast.makeText(this, "绑定成功", 1000).show();
					MainService.exitApp(this);
					this.onBackPressed();
					this.finish();

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "登录失败", 1000).show();
					this.onBackPressed();
				}

			}

		} else if (argsType == publicdata.NEWWEIBO) {
			pd.dismiss();
			Toast.makeText(this, "微博发表成功", 3000).show();
			this.onBackPressed();
		}
	}

	// 返回事件

	@Override
	public void onBackPressed() {
		// Every back path, including both login failure branches and the back button, goes through
		// this and calls LoginSinaService.exitApp first.
		LoginSinaService.exitApp(this);
		super.onBackPressed();
	}

	// 非数字时返回 0
	private int String2Int(String string) {
		int num = 0;
		try {
			num = Integer.parseInt(string);
		} catch (Exception e) {
		}
		return num;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.binding_back_button:
			this.onBackPressed();
			break;
		}
	}

}
