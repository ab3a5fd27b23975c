/*
 * Fetches the series list for the brand in the static BrandId on a worker thread and hands the
 * flattened result to the activity's CarList.refresh. The response is a JSON array of brands. Each
 * brand adds one header entry with brandid and brandname, followed by one entry per item of its
 * catesublist. Those series entries carry the series fields and the noimg bitmap. Any exception
 * during parsing or delivery reports refresh(0, "error") instead. BrandId and activity must be set
 * before the service starts, and callbacks run on the worker thread.
 */
package com.meldebex.backImage.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.util.Log;

import com.meldebex.backImage.Interface.CarList;
import com.meldebex.backImage.R;
import com.meldebex.backImage.data.CarSeriesOV;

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
import org.json.JSONObject;

	/*
	 * 描述:提供车系列表
	 */
	public class CarSeriesListService extends Service {
		/**
		 * Concatenated into the request query as is, and read when the download thread runs.
		 */
		public static String BrandId;//品牌id
		CarSeriesOV carSeriesOV;//车系对象
		public static Activity activity;
		BitmapDrawable bmpDraw;
		CarList carList;//接口
		List<CarSeriesOV> imagelistOV=new ArrayList<CarSeriesOV>();//所有车系列表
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
			new downList().start();
			super.onStart(intent, startId);
		}
		/*
		 * 描述:下载车系列表线程
		 */
		class downList extends Thread {
			@Override
			public void run() {
				getImageList();
			}
			
			private void getImageList() {
				String url = "http://api.wallpaper.example/wallpaper/interface.php?act=brand&id="+BrandId;
				String uname="YOUR_USERNAME";
				String pwd="YOUR_PASSWORD";
				String inStr=null;
				// A fresh list per run keeps entries from an earlier brand out of the result.
				imagelistOV=new ArrayList<CarSeriesOV>();
				try {
					inStr= commHTTPPostBlock(url,uname,pwd,null);
				} catch (Exception e) {
					// A request failure puts the exception text in inStr; that is not a JSON
					// array, so the parse throws and the error callback fires.
					inStr=e.toString();
					e.printStackTrace();
				}
				Log.e("http reutnr :",inStr);
				try {
					JSONArray jsonArray=new JSONArray(inStr);
					// Example: brands with 3 and 2 series give 7 entries, with headers at indexes
					// 0 and 4 and series at 1-3 and 5-6.
					for(int i=0;i<jsonArray.length();i++){
						JSONObject alljb = (JSONObject)jsonArray.opt(i);
						carSeriesOV=new CarSeriesOV();
						String brandID=alljb.getString("brandid");
						String brandName=alljb.getString("brandname");
						carSeriesOV.setBrandID(brandID);
						carSeriesOV.setBrandName(brandName);
						imagelistOV.add(carSeriesOV);
						// catesublist is read as a string and reparsed into an array of series
						// objects.
						JSONArray listJsonArray=new JSONArray(alljb.getString("catesublist"));//获得车系列表列表
						Log.e("车系列表", "列表长度:"+listJsonArray.length());
						for(int j=0;j<listJsonArray.length();j++){
							JSONObject carjb = (JSONObject)listJsonArray.opt(j);
							carSeriesOV=new CarSeriesOV();
							
							String seriesID=carjb.getString("id");
							String seriesName=carjb.getString("name");
							String seriesPicnum=carjb.getString("picnum");
							String seriesUrl=carjb.getString("imgurl");
							
							carSeriesOV.setSeriesID(seriesID);
							carSeriesOV.setSeriesName(seriesName);
							carSeriesOV.setSeriesPicnum(seriesPicnum);
							carSeriesOV.setSeriesUrl(seriesUrl);
							// Each series entry gets the noimg bitmap as its initial image.
							bmpDraw=(BitmapDrawable)getResources().getDrawable(R.drawable.noimg);
							carSeriesOV.setImg(bmpDraw.getBitmap());
							imagelistOV.add(carSeriesOV);
							Log.e("车系列表", "len :"+j+"  "+carjb.toString());
						}
					}
					Log.e("", CarSeriesListService.activity.getPackageName());
					carList = (CarList) CarSeriesListService.activity;
					carList.refresh(1,imagelistOV);
				} catch (Exception e) {
					e.printStackTrace();
					carList = (CarList) CarSeriesListService.activity;
					carList.refresh(0,"error");//通知接口下载出错
				}
			}
			/**
			 * Same helper as in CarModelImgListService: a blocking POST with credentials for any
			 * host and port, and a body only when params is non-null.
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
