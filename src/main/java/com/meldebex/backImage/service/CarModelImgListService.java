/*
 * Fetches the car model category list on a worker thread and hands it to the activity in the
 * static activity field, which must implement CarList and be set before the service starts. Each
 * onStart spawns a downList thread. That thread posts to the category endpoint with basic
 * credentials and flattens the nested JSON into selectImagelistOV entries. It then reports
 * refresh(1, list) on success, or refresh(0, "neterror") when the response cannot be parsed. The
 * callback runs on the worker thread, not the main thread.
 */
package com.meldebex.backImage.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.util.Log;

import com.meldebex.backImage.Interface.CarList;
import com.meldebex.backImage.data.selectImagelistOV;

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

/*
 * 描述:车模列表服务
 */
public class CarModelImgListService extends Service {
	/**
	 * Replaced by a fresh list at the start of every download, so the list passed to refresh holds
	 * only the latest response.
	 */
	List<selectImagelistOV> imagelistOV=new ArrayList<selectImagelistOV>();//所有车模列表
	public static Activity activity;
	selectImagelistOV selectImagelistOV;
	CarList carList;
	BitmapDrawable bmpDraw;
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
		Log.e("下载车模列表服务", "............开始.................");
		// Every start launches its own thread, so two quick starts run two downloads that each
		// reassign imagelistOV.
		new downList().start();
		super.onStart(intent, startId);
	}
	/*
	 * 描述:获取最终接口数据，生成selectImagelistOV对象列表
	 */
	class downList extends Thread {
		@Override
		public void run() {
			getImageList();
		}
		
		private void getImageList() {
			String url = "http://api.wallpaper.example/wallpaper/interface.php?act=category_list";
			String uname="YOUR_USERNAME";
			String pwd="YOUR_PASSWORD";
			String inStr=null;
			imagelistOV=new ArrayList<selectImagelistOV>();
			try {
				inStr= commHTTPPostBlock(url,uname,pwd,null);
			} catch (Exception e) {
				// On a request failure the exception text takes the place of the body; it is not
				// JSON, so the parse below throws and the activity gets the error callback.
				inStr=e.toString();
				e.printStackTrace();
			}
			Log.e("http reutnr :",inStr);
			try {
				JSONObject jb=new JSONObject(inStr);
				// The response is an object whose categorylist value is read as a string and
				// reparsed as an array of arrays.
				String categorylist=jb.getString("categorylist");//得到车模列表数据
				JSONArray jsonArray=new JSONArray(categorylist);
				//循环遍历有小标签
				for(int i=0;i<jsonArray.length();i++){
					// Inner arrays are flattened in order: [[a,b],[c]] yields entries a, b, c at
					// indexes 0, 1, 2.
					JSONArray js = (JSONArray)jsonArray.opt(i);
					//循环遍历无下标签
					for(int j=0;j<js.length();j++){
						JSONObject jb2=(JSONObject) js.opt(j);
						String id=jb2.getString("id");
						String name=jb2.getString("name");
						String pic=jb2.getString("pic");
						Log.e("jsonobjece","id"+id+" name:"+name+" pic :"+pic);
						selectImagelistOV=new selectImagelistOV();
						selectImagelistOV.setId(id);
						selectImagelistOV.setName(name);
						selectImagelistOV.setPic(pic);
						// New entries start as not downloaded; CarModelImgSectionService reads
						// this flag to decide whether to fetch an image.
						selectImagelistOV.setDown(false);
						imagelistOV.add(selectImagelistOV);
					}
				}
				Log.e("车辆列表数量", "............."+imagelistOV.size()+"....................");
				carList = (CarList) CarModelImgListService.activity;
				carList.refresh(1,imagelistOV);
			} catch (JSONException e) {
				carList = (CarList) CarModelImgListService.activity;
				// Only JSONException reaches this branch, and the status 0 call carries a string
				// rather than a list.
				carList.refresh(0,"neterror");
				e.printStackTrace();
			}
		}
		/**
		 * Blocks until the whole response body is read. A new client is built per call, with the
		 * credentials offered for any host and port. Form fields are encoded as UTF-8 only when
		 * params is non-null, so with null the POST goes out with no body.
		 */
		private String commHTTPPostBlock(String url,String uname,String pwd,Hashtable<String, String>params)throws Exception{
			 Credentials loginCredentials = new UsernamePasswordCredentials(uname, pwd);
		     CredentialsProvider credsProvider = new BasicCredentialsProvider();
		     AuthScope authScope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT);
		     credsProvider.setCredentials(authScope, loginCredentials);

		     AbstractHttpClient httpClient = new DefaultHttpClient();
		     httpClient.setCredentialsProvider(credsProvider); 
		     HttpPost postMethod = new HttpPost(url);
		     List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		     if(params!=null){
		    	 Enumeration<String> keys = params.keys();
		    	 while(keys.hasMoreElements()){
		    		 String k=keys.nextElement();
		    		 String v=params.get(k);
		    		 formparams.add(new BasicNameValuePair(k,v));
		    	 }
		    	 UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams,"UTF-8");
		    	 postMethod.setEntity(entity);
		     }
		    HttpResponse response = httpClient.execute(postMethod);
		    return EntityUtils.toString(response.getEntity()); 
		}
	}
}
