/*
 * Fetches the hot car subcategory list once per service start, on a worker thread. The JSON field
 * `piclist` is an array of arrays of `{id, name, pic}` objects. These are flattened in order into
 * `selectImagelistOV` entries, each marked as not yet downloaded. The list goes to the static
 * `activity` through `CarList.refresh(1, list)`. A request failure reports `refresh(0,
 * "neterror")` and a parse failure reports `refresh(0, "error")`.
 */
package com.meldebex.backImage.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.util.Log;

import com.meldebex.backImage.Interface.CarList;
import com.meldebex.backImage.R;
import com.meldebex.backImage.data.selectImagelistOV;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotCarImgListService extends Service{
	/**
	 * This must implement `CarList` and be set before the service starts.
	 */
	public static Activity activity;//接口
	BitmapDrawable bmpDraw;//图片空白
	CarList carList;//接口
	List<selectImagelistOV> imagelistOV = new ArrayList<selectImagelistOV>();//集合
	selectImagelistOV selectImagelistOV;
	@Override
	public IBinder onBind(Intent intent) {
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
		// The size logged is that of the list built by the previous start, since the worker has
		// not run yet.
		Log.e("下载列表服务", "............开始................."+imagelistOV.size());
		new downList().start();
		super.onStart(intent, startId);
	}
	
	 class downList extends Thread{
		 @Override
		 public void run() {
			 getImageList();
		}
		 
		 //解析json
		 private void getImageList(){
			 String url = "http://api.carwallpaper.example/wallpaper/interface.php?act=hot_catesubclass";
			 // 验证信息
			 String uname = "api_user";
			 String pwd = "YOUR_PASSWORD";
			 // A new list is made on each fetch, so a list already handed to the activity is never
			 // appended to again.
			 imagelistOV = new ArrayList<selectImagelistOV>();
			 
		  String string;
		try {
			string = commHTTPPostBlock(url, uname, pwd, null);
		} catch (Exception e2) {
			// Any request failure returns before parsing, so no partial list is ever delivered.
			carList = (CarList)activity;
			carList.refresh(0, "neterror");
			 string = e2.toString();
			e2.printStackTrace();
			return;
		} 
		  
		  Log.e("http reutnr :", string);
		  JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(string);//获取图片的属性值
			// The nested array is read back as JSON text and parsed again, so its value must be a
			// JSON array.
			String piclist = jsonObject.getString("piclist");
			 JSONArray jsonArray = new JSONArray(piclist);
			 // The arrays are flattened in order; for example, `[[a,b],[c]]` gives the entries a,
			 // b, c.
			 for(int i=0;i<jsonArray.length();i++){

					JSONArray js = (JSONArray) jsonArray.opt(i);
					for(int j=0;j<js.length();j++){
						
					JSONObject jb = (JSONObject) js.opt(j);
					
					String id   = jb.getString("id");
					String name = jb.getString("name");
					String pic  = jb.getString("pic");

					Log.e("jsonobjece", "id"+id+" name:"+name+" pic :"+pic);
					selectImagelistOV = new selectImagelistOV();
					selectImagelistOV.setId(id);
					selectImagelistOV.setName(name);
					selectImagelistOV.setPic(pic);
					// Setting false marks the picture as still to fetch; the section service
					// downloads entries only while this flag is false.
					selectImagelistOV.setDown(false);//没有下载
					imagelistOV.add(selectImagelistOV);
					}
			 }
			 Log.e("车辆列表数量", "............."+imagelistOV.size()+"....................");
			 carList = (CarList)activity;
			 // `refresh` is called on this worker thread with the complete list.
			 carList.refresh(1, imagelistOV);
			//此处可以更新UI
		} catch (JSONException e) {
			// A missing key or malformed JSON anywhere abandons the whole list.
			carList = (CarList)activity;
			carList.refresh(0, "error");
			e.printStackTrace();
		}
		}
		//下载列表图片
		private Bitmap getImage(String url){

            	 URL imageulr = null;
                 Bitmap Bitmap1 = null;
                 InputStream is = null;

                 ((BitmapDrawable) getResources().getDrawable(R.drawable.noimg)).getBitmap();

                 try {
                	 imageulr = new URL(url);
                 } catch (MalformedURLException e) {
                	 e.printStackTrace();
                 }

	             try {

	                 // Opens a plain connection with no credentials, unlike the JSON request.
	                 HttpURLConnection	 connection = (HttpURLConnection) imageulr.openConnection();
	                 connection.setDoInput(true);
	                 connection.connect();
	                 is = connection.getInputStream();

	                 BufferedInputStream bis = new BufferedInputStream(is);

	                 // `decodeStream` gives null for data that is not a picture.
	                 Bitmap1 = BitmapFactory.decodeStream(bis);

	                 bis.close();
	                 is.close();

	             } catch (IOException e) {

	                 e.printStackTrace();

	                 // On an I/O failure the placeholder picture is returned instead.
	                 BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.noimg);
                    Bitmap1=bmpDraw.getBitmap();

	             }
	          return Bitmap1;

		}
		//http请求
		private String commHTTPPostBlock(String url,String uname,String pwd,Hashtable<String,String> params) throws Exception{
		    // 验证信息
    		Credentials loginCredentials = new UsernamePasswordCredentials(uname, pwd); 
    		// provides credentials for HTTP authentication	
    		CredentialsProvider credsProvider = new BasicCredentialsProvider();
    		// provider  = AuthScope, Credentials
    		AuthScope authScope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT);
    		// Any host and port that issues a challenge receives these credentials.
    		credsProvider.setCredentials(authScope, loginCredentials);
    		AbstractHttpClient httpClient = new DefaultHttpClient();
    		httpClient.setCredentialsProvider(credsProvider);
		    // 直接进行HTTP POST连接
		    HttpPost postMethod = new HttpPost(url);     
            List <NameValuePair> formparams = new ArrayList <NameValuePair>();
            // Null params send a POST with no form body.
            if(params!=null){
                Enumeration<String> keys = params.keys();
                while(keys.hasMoreElements()) {
                        String k  = keys.nextElement();
                        String v  = params.get(k);
                        formparams.add(new BasicNameValuePair(k,v));
                }
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");
                postMethod.setEntity(entity);
            }
            //Execute the request.
            HttpResponse response = httpClient.execute(postMethod);
         	// The whole response body is returned as a single string.
         	return EntityUtils.toString(response.getEntity());
	 }
	}
}
