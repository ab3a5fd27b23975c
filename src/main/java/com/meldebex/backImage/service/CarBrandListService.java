/*
 * Fetches the brand catalogue with an authenticated POST on a background thread, flattens it into
 * a list of BrandOV entries and hands the list to the static activity through CarList.refresh. The
 * response is a JSON object keyed by capital letters. For each letter present, a header entry
 * carrying only the letter is followed by one entry per brand. refresh(1, list) reports success,
 * and refresh(0, "error") reports a failed request or an unparseable body.
 */
package com.meldebex.backImage.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.util.Log;

import com.meldebex.backImage.Interface.CarList;
import com.meldebex.backImage.data.BrandOV;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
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
import org.json.JSONArray;
import org.json.JSONObject;


public class CarBrandListService extends Service{

	public static Activity activity;
	/**
	 * Replaced by a new list at the start of every fetch, so a list already passed to refresh is
	 * not appended to later.
	 */
	List<BrandOV> imagelistOV=new ArrayList<BrandOV>();
	BrandOV brandOV;
	BitmapDrawable bmpDraw; 
	CarList carList;
	/**
	 * Letter cursor for the parse loop, reset to 'A' before each parse.
	 */
	char word='A';
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
    @Override
    public void onCreate() {
            super.onCreate();  
    }

    
    @Override
    public void onDestroy() {
            super.onDestroy();  
    }

    
    @Override
    public void onStart(Intent intent, int startId) {
    		 Log.e("下载品牌列表服务","............开始.................");
    		 new downList().start();
    		 super.onStart(intent, startId);
    }
    
    
    class downList extends Thread{
		public  downList(){
			
		}
		public void run() {
			getImageList();
		}
		private void getImageList() {
        	String url = "http://api.wallpaper-service.example/wallpaper/interface.php?act=logo";
      	    String  uname = "YOUR_USERNAME";
      	    String  pwd = "YOUR_PASSWORD";
      	    String returns;
      	    imagelistOV=new ArrayList<BrandOV>();
			try {
				// A transport failure leaves the exception text in returns; that text is not JSON,
				// so the JSONObject constructor below throws and the activity gets refresh(0,
				// "error").
				returns = commHTTPPostBlock( url, uname, pwd, null);
			} catch (Exception e1) {
				returns=e1.toString();
				e1.printStackTrace();
			}
			Log.e("http reutnr :", returns);
			try {
			    
				word='A';
				JSONObject returnJsonObject=new JSONObject(returns);
				// brands are grouped by initial letter; a header entry precedes each group
				while(word<='Z'){
					try {
						// getString throws when a letter is absent, and the inner catch moves on
						// to the next letter, so absent letters add no header. For {"A":[two
						// brands],"C":[one brand]} the list becomes header A, two brands, header
						// C, one brand: five entries.
						JSONArray brandJsonArray=new JSONArray(returnJsonObject.getString(String.valueOf(word)));
						brandOV=new BrandOV();
						brandOV.setLitter(String.valueOf(word));
					 	imagelistOV.add(brandOV);
					 	
					 	// Every brand needs all five keys; a missing one aborts the rest of that
					 	// letter's group but keeps the header and the brands already added.
					 	for(int j=0;j<brandJsonArray.length();j++){
							JSONObject singleJsonObject=brandJsonArray.getJSONObject(j);
							brandOV=new BrandOV();
						 	brandOV.setAlfa(singleJsonObject.getString("alfa"));
						 	brandOV.setImgurl(singleJsonObject.getString("imgurl"));
						 	brandOV.setLogoid(singleJsonObject.getString("logoid"));
						 	brandOV.setLogoname(singleJsonObject.getString("logoname"));
						 	brandOV.setSellercount(singleJsonObject.getString("sellercount"));
						 	imagelistOV.add(brandOV);
					 	}
				 	}catch(Exception e){
				 		Log.e("没有字母",String.valueOf(word)+"  ................");
				 	}
					// After 'Z' the char becomes '[', which ends the loop after 26 letters.
					word++;
				}
				
				Log.e("", activity.getPackageName());
				carList=(CarList) activity;
			    carList.refresh(1,imagelistOV);
				
			} catch (Exception e) {
				e.printStackTrace();
				carList=(CarList) activity;
			    carList.refresh(0,"error");
			}
			
        }
		/**
		 * Posts to url with a credentials provider scoped to the URL's host and port;
		 * target.getPort() is -1 when the URL has no explicit port, which AuthScope treats as any
		 * port. With paramObj null the request has no body, and the response body is returned as a
		 * string.
		 */
		private String commHTTPPostBlock(String url,	String uname, String pwd, Hashtable<String, String> paramObj	) throws Exception
		{
			Credentials loginCredentials = new UsernamePasswordCredentials( uname, pwd);
			
			CredentialsProvider credsProvider = new BasicCredentialsProvider();
			URL target = new URL(url);
			AuthScope authScope = new AuthScope(target.getHost(), target.getPort());
			credsProvider.setCredentials(authScope, loginCredentials);
			
			AbstractHttpClient httpClient = new DefaultHttpClient();
			httpClient.setCredentialsProvider(credsProvider);

			HttpPost postMethod = new HttpPost( url );
			List <NameValuePair> formparams = new ArrayList <NameValuePair> ();			
			
			// Parameters are form-encoded as UTF-8 in the Hashtable's enumeration order, which is
			// not fixed.
			if(paramObj!=null){
				
				Enumeration<String> keys = paramObj.keys();
				while (keys.hasMoreElements()) {
					String k = keys.nextElement();
					String v = paramObj.get(k);
					formparams.add(new BasicNameValuePair(k, v));
				}
				
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
				postMethod.setEntity(entity);
			}
			
			HttpResponse response = httpClient.execute(postMethod);
			HttpEntity entity2 = response.getEntity();

			String returns = EntityUtils.toString(entity2);
			return  returns;
		}
    }

}
