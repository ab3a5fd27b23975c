/*
 * Settings screen that shows whether a microblog account is bound, meaning a token, token secret
 * and screen name are stored through publicdata. From here the user can bind or unbind it, open
 * the browser screen, dial the phone number from resources, or open feedback. showName checks
 * haveSetUser and sets both the account label and the bind button's text. It runs at creation and
 * again in onRestart, so returning from oauth shows the new state.
 */
package com.meldebex.backImage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.meldebex.backImage.data.publicdata;
import com.shaccp.logic.MainService;

public class setting extends Activity implements View.OnClickListener{
	Button backButton;
	Button sinaButton;
	TextView addressTextView;
	TextView phoneTextView;
	TextView screennameTextView;
	Button feedbackButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		init();
	}
	
	/*
	 * 初始化控件
	 */
	private void init(){
		backButton = (Button) findViewById(R.id.setting_back_button);
		sinaButton = (Button) findViewById(R.id.setting_sina_button);
		feedbackButton = (Button) findViewById(R.id.setting_feedback_button);
		screennameTextView = (TextView) findViewById(R.id.setting_screenname_textview);
		addressTextView = (TextView) findViewById(R.id.setting_address_textView);
		phoneTextView = (TextView) findViewById(R.id.setting_phone_textView);
		
		backButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		addressTextView.setOnClickListener(this);
		phoneTextView.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		
		showName();
	}
	
	@Override
	protected void onRestart() {
		// Runs before super.onRestart; the views already exist because onCreate ran earlier.
		showName();
		super.onRestart();
	}
	
	/*
	 * 显示当前微博账号信息
	 */
	private void showName(){
		if(haveSetUser()){
			screennameTextView.setText(getResources().getString(R.string.curretn_user) + publicdata.getScreenName(setting.this) );
			sinaButton.setText(getResources().getString(R.string.off));
		}else{
			screennameTextView.setText(getResources().getString(R.string.no_binding_sina_weibo));
			sinaButton.setText(getResources().getString(R.string.binding));
		}
	}
	
	/*
	 * 系统中是否已经设置了微博账号
	 */
	private boolean haveSetUser(){
		String token = publicdata.getToken(setting.this);
		String tokensecret = publicdata.getTokensecret(setting.this);
		String name = publicdata.getScreenName(setting.this);
		
		// Token, secret and screen name must all be non-null and non-empty; any one missing counts
		// as unbound.
		if(token == null || tokensecret == null || name == null || token.equals("") || tokensecret.equals("") || name.equals("")){
			return false;
		}
		return  true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if(id == R.id.setting_back_button ){
			onBackPressed();
		}else if(id == R.id.setting_sina_button){
			
			// The button toggles: when bound, it clears the token and secret; otherwise it opens
			// oauth with "back_binding_sina" naming the screen to return to.
			if(haveSetUser()){
				//已有授权				
				publicdata.clearTokenAndTokensecret(setting.this);
				// Refreshes at once; haveSetUser now returns false because the token was cleared.
				showName();
			}else{
				//未授权
				Intent intent = new Intent(setting.this,oauth.class);
				intent.putExtra("activity", "back_binding_sina"); //授权完成返回到的界面
				startActivity(intent);
			}
		}else if(id == R.id.setting_address_textView){
			
			startActivity(new Intent(setting.this,browser.class));
		}else if(id == R.id.setting_phone_textView){
			//启动直接拨打电话
			Intent callintent = new Intent(Intent.ACTION_CALL,Uri.parse("tel://"+getResources().getString(R.string.phone_num)));
			startActivity(callintent);
					
		}else if(id == feedbackButton.getId()){
			startActivity(new Intent(setting.this,feedback.class));
		}
	}
	
	private void endsina(){
		// Any exception from ending the session on the static MainService.weibo is printed and
		// ignored.
		try {
			MainService.weibo.endSession();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
