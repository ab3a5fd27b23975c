/*
 * Collects a feedback message, sends it with device details to a remote endpoint and reports the
 * server's answer. A submit click checks that the text box is not empty, shows the shared progress
 * dialog and starts submitThread. Its background step builds a query-string URL and sends a POST
 * with credentials. Its UI step then dismisses the dialog and parses the JSON reply. On success it
 * closes the screen; otherwise it shows a failure toast. The dialog created in init is reused for
 * every submission.
 */
package com.meldebex.backImage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.meldebex.backImage.data.publicdata;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 用户反馈
 */
public class feedback extends Activity implements OnClickListener {
	Button backButton;
	Button submitButton;
	EditText messageEditText;
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.feedback);
		init();
	}

	/**
	 * 初始化空间
	 */
	private void init() {
		backButton = (Button) findViewById(R.id.feedback_back_button);
		submitButton = (Button) findViewById(R.id.feedback_submit_button);
		messageEditText = (EditText) findViewById(R.id.feedback_message_editText);
		pd = new ProgressDialog(this);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == backButton.getId()) {
			super.onBackPressed();
		} else if (id == submitButton.getId()) {
			// Empty text is stopped here, so the task never posts an empty message; text made only
			// of spaces still passes.
			if (messageEditText.getText().toString().length() > 0) {
				pd.setMessage("发送反馈信息");
				pd.show();
				new submitThread().execute("");
			} else {
				Toast.makeText(this, "请输入反馈内容！", 3000).show();
			}
		}
	}

	/**
	 * 字符串转整形，转型失败返回-1
	 * 
	 * @param num
	 *            字符数字
	 * @return 整形数字
	 */
	private int String2Int(String num) {
		// -1 is the fallback, so a non-numeric code such as "ok" counts as failure in
		// onPostExecute, the same as "0".
		int i = -1;
		try {
			i = Integer.parseInt(num);
		} catch (Exception e) {

		}
		return i;
	}

	/**
	 * 发送反馈信息
	 */
	private class submitThread extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String s = "";
			try {
				publicdata Pdata = new publicdata();
				String id = Pdata.getIMEI(feedback.this);
				String type = Pdata.getDevicemodel();
				String os = Pdata.getVersion_release();
				String app = "wallpaper";
				// Only the message is URL-encoded, with UTF-8; the device fields go into the URL
				// raw, which is why spaces are patched below.
				String message = URLEncoder.encode(messageEditText.getText().toString(), "UTF-8");
				String v = "1.0";
				String url = "http://api.wallpaper-service.example/wallpaper/interface.php?act=suggest&mac_id="
						+ id
						+ "&mac_type="
						+ type
						+ "&mac_os="
						+ os
						+ "&app="
						+ app
						+ "&message=" + message + "&v=" + v;
				// URLEncoder has already turned spaces in the message into '+', so this only
				// affects the raw device fields: a model string "A B" becomes "A%20B".
				url = url.replaceAll(" ", "%20");
				Log.e("反馈发送地址", url);
				String uname = "API_USERNAME"; // 接口登人
				String pwd = "API_PASSWORD"; // 密码
				// With no params map the POST carries no body, so every field travels in the query
				// string.
				s = commHTTPPostBlock(url, uname, pwd, null);
			} catch (Exception e) {
				Log.e("反馈异常", "........................................");
				pd.dismiss();
				e.printStackTrace();
			}
			return s;
		}

		// post网络接口
		private String commHTTPPostBlock(String url, String uname, String pwd,
				Hashtable<String, String> params) throws Exception {
			// The credentials are registered for any host and any port (-1), so the client can
			// answer an authentication challenge from whichever server the URL names.
			Credentials loginCredentials = new UsernamePasswordCredentials(
					uname, pwd);
			CredentialsProvider credsProvider = new BasicCredentialsProvider();
			AuthScope authScope = new AuthScope(AuthScope.ANY_HOST, -1);
			credsProvider.setCredentials(authScope, loginCredentials);
			AbstractHttpClient httpClient = new DefaultHttpClient();
			httpClient.setCredentialsProvider(credsProvider);
			HttpPost postMethod = new HttpPost(url);
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			if (params != null) {
				Enumeration<?> keys = params.keys();
				while (keys.hasMoreElements()) {
					String k = (String) keys.nextElement();
					String v = params.get(k);
					formparams.add(new BasicNameValuePair(k, v));
				}
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						formparams, HTTP.UTF_8);
				postMethod.setEntity(entity);
			}
			HttpResponse response = httpClient.execute(postMethod);
			// Reads the whole response body as one string, which onPostExecute then parses as
			// JSON.
			return EntityUtils.toString(response.getEntity());

		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			try {
				Log.e("发送用户反馈返回结果", result);
				// If the background step failed, result is the empty string, so the JSON parse
				// throws and the catch shows the failure toast.
				JSONObject jb = new JSONObject(result);
				String code = jb.getString("code");
				// Any code above zero counts as success: the server's own message is shown and the
				// screen is closed.
				if (String2Int(code) > 0) {
					String message = jb.getString("message");
					Toast.makeText(feedback.this, message, 3000).show();
					onBackPressed();
				} else {
					Toast.makeText(feedback.this, "反馈发送失败！", 3000).show();
				}
			} catch (Exception e) {
				pd.dismiss();
				Toast.makeText(feedback.this, "反馈发送失败！", 3000).show();
				e.printStackTrace();
				Log.e("exception", "_______________________");
			}
			super.onPostExecute(result);
		}

	}
}
