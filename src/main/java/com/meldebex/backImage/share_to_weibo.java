/*
 * Builds a screen that posts the currently shown bitmap to Sina Weibo, along with a text message.
 * On start it shows the image and runs a background POST that fetches a suggested message. It then
 * logs in, either by finishing an OAuth callback when launched with a data Uri or by reusing the
 * stored token and secret. Login and posting are queued as Task objects on LoginSinaService, which
 * answers through weiborefresh with a result code in values[0]. The static ProgressDialog is shown
 * before each task and dismissed by whichever callback arrives, and a TextWatcher keeps the
 * message at 140 characters or fewer.
 */
package com.meldebex.backImage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldebex.backImage.data.publicdata;
import com.meldebex.backImage.probe.probe;
import com.shaccp.logic.IWeiboActivity;
import com.shaccp.logic.LoginSinaService;
import com.shaccp.logic.Task;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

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
import org.apache.http.util.EntityUtils;

import weibo4andriod.Weibo;
import weibo4andriod.WeiboException;
import weibo4andriod.andriodexamples.OAuthConstant;
import weibo4andriod.http.AccessToken;
import weibo4andriod.http.ImageItem;
import weibo4andriod.http.RequestToken;

public class share_to_weibo extends Activity implements View.OnClickListener,IWeiboActivity{
	Button backButton;
	Button weiboButton;
	EditText messageEditText;
	ImageView shareImageView;
	TextView numTextView;
	/**
	 * Static and shared by the login and post paths and by the text fetch; both weiborefresh and
	 * sinatextThread.onPostExecute dismiss it.
	 */
	static  ProgressDialog pd;
	/**
	 * Set by weibologin or userSetweibologin, sent as "user" in the LOGIN task, and written to
	 * publicdata after a successful login.
	 */
	String token;
	String secret;
	private String key="";
	private String userid="0";
	private String weiboid="";
	private String name="";
	boolean haveRegistration=true;
	boolean startservice=false;
	private static Intent serviceIntent ;
	private static final String Bind_ACTION="http://api.autosite.example/userBindAccount";
	private static final String Bind_NAME="userBindAccount";
	/**
	 * Data of the launching intent; a non-null value means this start is the OAuth callback
	 * carrying oauth_verifier.
	 */
	private static Uri uri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_to_weibo);
       init();
    }
    private void init()
    {
    	backButton=(Button)findViewById(R.id.share_back_button);
    	weiboButton=(Button)findViewById(R.id.share_weibo_button);	
    	messageEditText=(EditText)findViewById(R.id.share_weibo_editText);
    	shareImageView=(ImageView)findViewById(R.id.share_weibo_imageView);
    	numTextView=(TextView)findViewById(R.id.share_to_weibo_inputnum_textView);
    	shareImageView.setImageBitmap(publicdata.showBitmap);	
    	backButton.setOnClickListener(this);
    	weiboButton.setOnClickListener(this);
    	messageEditText.addTextChangedListener(new monitomessage());
    	// onPostExecute runs on the UI thread only after init returns, so pd, which is created on
    	// the next line, is assigned before the fetch result dismisses it.
    	new sinatextThread().execute("");
    	pd = new ProgressDialog(this);
    	serviceIntent = new Intent(share_to_weibo.this,LoginSinaService.class);
    	// The callback path must exchange the verifier for an access token, while the other path
    	// trusts the token pair already saved in publicdata.
    	uri=getIntent().getData();
    	if(uri!=null)
    		weibologin();//如果是回调登录
    	else 
    		userSetweibologin();//如果是使用绑定的帐号登录
    }
    @Override
    protected void onPause() {
    LoginSinaService.exitApp(this);
	super.onPause();
}
    @Override
    public void onClick(View v) {
    	int id=v.getId();
    	if(id==backButton.getId())
    	{
    		onBackPressed();
    	}
    	else if(id==weiboButton.getId())
    	{
    		// Records the event code in probe.allprode before the post is queued.
    		probe.allprode.add(10012);
    		try {
				// UTF-8 is a charset every Java runtime must support, so the catch below is not
				// reached in practice; the text travels URL-encoded inside the task.
				String message=URLEncoder.encode(messageEditText.getText().toString(), "utf-8");
				newweibo(message);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    		
    	
    	}
    	
	}
    private void newweibo(String message)
    {
    	pd.setMessage("正在发表...");
    	pd.show();
    	
        // The NEWWEIBO task carries the text under "blog" and the PNG bytes under "pic"; success
        // or failure comes back through weiborefresh as publicdata.NEWWEIBO or ERRORWEIBO.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("blog", message);
        try {
			ImageItem item=new ImageItem("pic",Bitmap2Bytes(publicdata.showBitmap));
			param.put("pic", item);
			 Task task=new Task(Task.NEWWEIBO, param);
		    LoginSinaService.newTask(task);
		} catch (Exception e) {
			Log.e("error",e.toString());
			e.printStackTrace();
		}
        
       
    }
    /**
     * PNG is lossless, so the quality argument 0 has no effect; null is returned when compress
     * reports failure.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {  
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		    if(bm.compress(Bitmap.CompressFormat.PNG, 0, baos))
		    	return baos.toByteArray();  
		    else return null;
		}  
    /**
     * 使用用户保存的信息进行登录
     */
    private void userSetweibologin()
    {
    	Log.e("绑定帐号","使用绑定的帐号登录");
    	try {
		    // The consumer key and secret go into system properties before the login task is
		    // queued.
		    System.setProperty("weibo4j.oauth.consumerKey", Weibo.CONSUMER_KEY);
			System.setProperty("weibo4j.oauth.consumerSecret",Weibo.CONSUMER_SECRET);
			token=publicdata.getToken(share_to_weibo.this);
		    secret=publicdata.getTokensecret(share_to_weibo.this);
			LoginSinaService.isrun=true;
			LoginSinaService.allActivity.add(share_to_weibo.this);
			startService(serviceIntent);
			 Map<String, Object> param = new HashMap<String, Object>();
			 // The OAuth token and secret travel under the keys "user" and "pass" expected by
			 // Task.LOGIN.
			 param.put("user", token);
			 param.put("pass", secret);
			 Task task=new Task(Task.LOGIN, param);
			 pd.setMessage("正在登录...");
			 pd.show();
			 Log.e("click", "授权信息");
			 publicdata.setToken(share_to_weibo.this, token);
			 publicdata.setTokensecret(share_to_weibo.this, secret);
			 LoginSinaService.newTask(task);
		} catch (Exception e1) {
			// On any failure, input and the send button are disabled so no post can be queued
			// without a login.
			Toast.makeText(share_to_weibo.this, "授权失败", Toast.LENGTH_SHORT).show();
			messageEditText.setEnabled(false);
			weiboButton.setEnabled(false);
			e1.printStackTrace();
		}
    	
    }
    private void weibologin()
    { 
    	Log.e("uri",uri.getQuery()+uri);
		try {
			// Relies on the request token kept in the OAuthConstant singleton from the
			// authorization step; the verifier from the callback Uri turns it into an access
			// token.
			RequestToken requestToken = OAuthConstant.getInstance().getRequestToken();
			AccessToken access=requestToken.getAccessToken(uri.getQueryParameter("oauth_verifier"));
			OAuthConstant.getInstance().setAccessToken(access);
			token =access.getToken();
	        secret =access.getTokenSecret();
	        // This local shadows the field name, so the field stays unchanged here; the value is
	        // only logged.
	        String name=access.getScreenName();
	        long id =access.getUserId();
	       
			LoginSinaService.isrun=true;
			LoginSinaService.allActivity.add(share_to_weibo.this);
			startService(serviceIntent);
			 Map<String, Object> param = new HashMap<String, Object>();
			 param.put("user", token);
			 param.put("pass", secret);
			 Task task=new Task(Task.LOGIN, param);
			 pd.setMessage("正在登录...");
			 pd.show();
			 Log.e("click", "授权信息  name: "+name+" id "+id);
			 LoginSinaService.newTask(task);
		} catch (WeiboException e1) {
			Toast.makeText(share_to_weibo.this, "授权失败", Toast.LENGTH_SHORT).show();
			messageEditText.setEnabled(false);
			weiboButton.setEnabled(false);
			e1.printStackTrace();
		}
    
    	
    }
	@Override
	public void weiboinit() {
		
		
	}
	/**
	 * Dispatches on the result code; a non-numeric values[0] becomes 0 through String2Int.
	 */
	@Override
	public void weiborefresh(Object... values) {
		
		int wh=String2Int(values[0].toString());
		
		 if(wh==publicdata.LOGINWEIBO)
		 {
			 pd.dismiss();
			 // A null reply means the login failed, so the message box and send button are
			 // disabled for the rest of this screen.
			 if(values[1]==null)
			 {
				 messageEditText.setEnabled(false);
				 weiboButton.setEnabled(false);
				 Toast.makeText(share_to_weibo.this, "登录失败", 1000).show();
			 }
			 else
			 {
				String messgae=values[1].toString() ;
				Log.e("微博返回信息", messgae);
				try {
					// Example: a reply containing "id=42, screenName='Tom', ..." is cut to "42,
					// screenName='Tom', ...", giving id "42", then to "Tom', ...", giving name
					// "Tom". If a marker is missing, the arithmetic can throw, and the catch then
					// skips saving and the success toast.
					int id_int=messgae.indexOf("id=");
					messgae=messgae.substring(id_int+3, messgae.length());
					String id=messgae.substring(0,messgae.indexOf(",") );
					int screen_name_int=messgae.indexOf("screenName='");
					messgae=messgae.substring(screen_name_int+"screenName='".length(), messgae.length());
					 screen_name_int=messgae.indexOf("'");
					String screen_name=messgae.substring(0,screen_name_int);
					name=screen_name;
					weiboid=id;
					publicdata.setScreenName(share_to_weibo.this, name);
						publicdata.setToken(share_to_weibo.this, token);
						publicdata.setTokensecret(share_to_weibo.this, secret);
					Toast.makeText(share_to_weibo.this	, "登录成功", 1000).show();
				 } catch (Exception e) {
					e.printStackTrace();
				}
					
			 }
		 }
		 else if(wh==publicdata.NEWWEIBO)
		 {
			 pd.dismiss();
			 Toast.makeText(share_to_weibo.this, "微博发表成功", 3000).show();
			 // After a successful post the screen closes itself.
			 onBackPressed();
		 }
		 else if(wh==publicdata.ERRORWEIBO)
		 {  
			 pd.dismiss();
			 Toast.makeText(share_to_weibo.this, "微博发表失败", 3000).show();
		 }
	}
	private int String2Int(String string)
    {
    	// Returns 0 when parsing fails, so callers never see an exception.
    	int i=0;
    	try {
    		i=Integer.parseInt(string);
		} catch (Exception e) {
		}
    	return i;
    }
	/**
	 * Fetches the suggested share text off the UI thread and puts it into the message box.
	 */
	private class sinatextThread extends AsyncTask<String, Object, String>
	{

		@Override
		protected String doInBackground(String... arg0) {
			// Sends a POST with no form body, using basic-auth credentials scoped to the URL's
			// host.
			String url="http://api.autosite.example/wallpaper/interface.php?act=for_word";
			String uname="wallpaper.autosite.example";
			String pwd="YOUR_PASSWORD";
			String string;
			try {
				string=commHTTPPostBlock(url, uname, pwd, null);
			} catch (Exception e) {
				// Any failure yields an empty string, so onPostExecute still writes the title
				// prefix.
				string="";
				e.printStackTrace();
				
			}
			
			
			return string;
		}
		  private  String commHTTPPostBlock(String uri, String username,String password,Hashtable<String, String> params) throws Exception { 
			  Credentials loginCredentials = new UsernamePasswordCredentials(username, password); 
			    CredentialsProvider credsProvider = new BasicCredentialsProvider();
			    HttpPost postMethod = new HttpPost(uri);
			    // The URL has no explicit port, so getPort gives -1, which AuthScope treats as any
			    // port.
			    AuthScope  authScope = new AuthScope(postMethod.getURI().getHost(), postMethod.getURI().getPort());
			    credsProvider.setCredentials(authScope, loginCredentials);
			    AbstractHttpClient httpClient = new DefaultHttpClient();
			    httpClient.setCredentialsProvider(credsProvider); 
					List <NameValuePair> formparams = new ArrayList <NameValuePair>(); 
					// A form entity is attached only when params is non-null; Hashtable
					// enumeration order is unspecified, so field order may vary.
					if(params != null){
						Enumeration<String> keys = params.keys();  
						while (keys.hasMoreElements()) { 
								String k = keys.nextElement(); 
								String v = params.get(k);
								formparams.add(new BasicNameValuePair(k, v)); 
						} 
						UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams,
								"UTF-8"); 
						postMethod.setEntity(entity); 
					}
					HttpResponse response = httpClient.execute(postMethod);
					   return EntityUtils.toString(response.getEntity());
			}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			try {
				
				Log.e("微博分享方案",result);
				// Produces "<<title>>text"; setText fires the TextWatcher, which trims the result
				// to 140 characters.
				messageEditText.setText("<<"+publicdata.selectCarimageName+">>"+result);	
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("exception", "_______________________");
			}
			
			super.onPostExecute(result);
		}
		
	
	}
    /**
     * Only onTextChanged acts; it enforces the length limit and refreshes the remaining-count
     * label.
     */
    class monitomessage implements TextWatcher{
		@Override
        public void afterTextChanged(Editable s) {
			
                    
        }

		@Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
                
        }

		@Override
        public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
			// Reads the box itself rather than s, so it always sees the full current text.
			Editable message=messageEditText.getText();				
			int len=message.length();
			// 最多 140 字，超出部分截掉
			if(len<=140)
			{
				// Example: 100 characters gives the caninput string, then 40, then the word
				// string.
				String inputnumeString=getResources().getString(R.string.caninput);
				inputnumeString+=(140-len);
				inputnumeString+=getResources().getString(R.string.word);
				numTextView.setText(inputnumeString);
			}
			else
			{
				// setText re-enters onTextChanged with exactly 140 characters, which takes the
				// first branch and shows 0 remaining.
				String messageString=message.toString().substring(0, 140);
				messageEditText.setText(messageString);
			}

        }

	}

}
