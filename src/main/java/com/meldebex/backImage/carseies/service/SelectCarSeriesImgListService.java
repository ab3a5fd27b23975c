/*
 * Started service that fetches one series' image catalogue as JSON over HTTP POST on a background
 * thread and reports it to the static activity, cast to CarSeriesList. Callers set the static
 * seriesID, typeID and activity before starting it. Results arrive through CarSeriesrefresh as
 * status codes: 0 with an error string, 3 with a CarSeriesPicNumOV holding per-category counts,
 * and 1 with the flattened CarSeriesImgOV list. Every callback runs on the worker thread, not the
 * main thread.
 */
package com.meldebex.backImage.carseies.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.util.Log;

import com.meldebex.backImage.Interface.CarSeriesList;
import com.meldebex.backImage.data.CarSeriesImgOV;
import com.meldebex.backImage.data.CarSeriesPicNumOV;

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

public class SelectCarSeriesImgListService extends Service {

	/**
	 * Reassigned from the static activity just before each callback.
	 */
	CarSeriesList carList;
	public static String seriesID;
	public static String typeID;
	public static Activity activity;
	/**
	 * The download fills a local list of the same name, so this field's size is only what onStart
	 * logs.
	 */
	List<CarSeriesImgOV> carSerieslistOV=new ArrayList<CarSeriesImgOV>();
	BitmapDrawable bmpDraw;
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can only be started, not bound.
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
		Log.e("下载列表服务", "............开始................."
				+ carSerieslistOV.size());
		// Each start spawns its own thread, and each thread builds its own list.
		new downList().start();
		super.onStart(intent, startId);
	}

	/**
	 * 下载图片列表
	 */
	class downList extends Thread {

		@Override
		public void run() {
			getImageList();
		}

		// 获取固定分类小图列表
		private void getImageList() {
			// seriesID and typeID are concatenated without encoding; a null field becomes the text
			// "null" in the query.
			String s = "";
			s = "http://api.wallpaper-service.example/wallpaper/interface.php?act=catesub_pic&id="
					+ seriesID + "&category="+typeID;
			String username = "YOUR_USERNAME"; // 用户
			String password = "YOUR_PASSWORD"; // 密码
			// A fresh list per run, local to its thread, so a repeated start does not append to a
			// list already passed to the activity.
			List<CarSeriesImgOV> carSerieslistOV = new ArrayList<CarSeriesImgOV>();
			try {
				// 首先取得Json数据
				s = commHTTPPostBlock(s, username, password, null);

			} catch (Exception e) {
				// The failure is reported once, and the JSON parse below is skipped.
				carList = (CarSeriesList) activity;
				carList.CarSeriesrefresh(0, "neterror");
				s = e.toString();
				e.printStackTrace();
				return;
			}

			Log.e("车系图片信息 :", s);
			try {
				// The reply must be an object with id, name, categorynum and piclist; getString on
				// an array value returns its JSON text, which is parsed again below.
				JSONObject returnjb = new JSONObject(s);
				String id=returnjb.getString("id");
				String name=returnjb.getString("name");
				String num=returnjb.getString("categorynum");
				
				String piclist=returnjb.getString("piclist");
				
				JSONArray numJsonArray=new JSONArray(num);
				
				CarSeriesPicNumOV cspnOV=new CarSeriesPicNumOV();
				// One count per entry, e.g. categorynum [{"num":"12"},{"num":"5"}] gives {12, 5};
				// a non-numeric num throws and is reported as code 0 by the catch below.
				int numArray[]=new int[numJsonArray.length()];
				for (int i = 0; i < numJsonArray.length(); i++) {
					JSONObject numjb=(JSONObject) numJsonArray.opt(i);
					numArray[i]=Integer.parseInt(numjb.getString("num"));
					Log.e("分类图片数量:", numArray[i]+" /??????????????"); 
				}
				
				cspnOV.setId(id);
				cspnOV.setName(name);
				cspnOV.setNum(numArray);
				carList=(CarSeriesList)activity;
				 // Code 3 is sent before piclist is parsed, so the activity can get the counts and
				 // then still receive a code 0 if the picture list fails.
				 carList.CarSeriesrefresh(3, cspnOV);
				
				
				// piclist is an array of arrays that is flattened in order, e.g. [[a,b],[c]]
				// becomes list positions 0, 1, 2 for a, b, c.
				JSONArray listArray=new JSONArray(piclist);
				
				for (int i = 0; i < listArray.length(); i++) {
					// A non-array element throws ClassCastException, which ends parsing with code
					// 0.
					JSONArray picArray=(JSONArray) listArray.opt(i);
					for (int j = 0; j < picArray.length(); j++) {
						JSONObject picjb=(JSONObject) picArray.opt(j);
						String picid=picjb.getString("id");
						String picname=picjb.getString("name");
						String picpic=picjb.getString("pic");
						String picbigpic=picjb.getString("bigpic");
						String picpicurl=picjb.getString("picurl");
						
						CarSeriesImgOV carSeriesImgOV=new CarSeriesImgOV();
						carSeriesImgOV.setId(picid);
						carSeriesImgOV.setName(picname);
						carSeriesImgOV.setBigpic(picbigpic);
						carSeriesImgOV.setPic(picpic);
						carSeriesImgOV.setPicurl(picpicurl);
						carSerieslistOV.add(carSeriesImgOV);
						Log.e("图片列表"+j, "id"+picid+" name"+picname+" picpic "+picpic+"bigpic"+picbigpic+"picurl"+picpicurl);
					}
				}
				
				carList = (CarSeriesList) activity;
				// Code 1 is sent only after every picture entry parsed, so the activity never gets
				// a partial list.
				carList.CarSeriesrefresh(1, carSerieslistOV);
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
				carList = (CarSeriesList) activity;
				// Parse failures carry an "error:" prefix, which tells them apart from the
				// "neterror" sent when the request itself fails.
				carList.CarSeriesrefresh(0, "error:" + e.toString());
			}

		}

		/**
		 * Blocks until the whole body is read; a Hashtable of params, if given, is sent as UTF-8
		 * form fields, and the body is returned as a string.
		 */
		private String commHTTPPostBlock(String url, String username,
				String password, Hashtable<String, String> params)
				throws Exception {
			Credentials loginCredentials = new UsernamePasswordCredentials(
					username, password);

			CredentialsProvider credsProvider = new BasicCredentialsProvider();

			// Any host with port -1 means any port, so the credentials answer an authentication
			// challenge from whichever server replies.
			AuthScope authScope = new AuthScope(AuthScope.ANY_HOST, -1);

			credsProvider.setCredentials(authScope, loginCredentials);

			// A new client is built on every call, and no connection state is shared between runs.
			AbstractHttpClient httpClient = new DefaultHttpClient();
			httpClient.setCredentialsProvider(credsProvider);

			HttpPost postMethod = new HttpPost(url);

			List<NameValuePair> formparams = new ArrayList<NameValuePair>();

			if (params != null) {
				Enumeration<String> keys = params.keys();
				while (keys.hasMoreElements()) {
					String k = keys.nextElement();
					String v = params.get(k);
					formparams.add(new BasicNameValuePair(k, v));
				}

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						formparams, "UTF-8");
				postMethod.setEntity(entity);
			}

			// The status code is not inspected; a non-JSON error body reaches the parser and ends
			// as code 0.
			HttpResponse response = httpClient.execute(postMethod);
			return EntityUtils.toString(response.getEntity());
		}

	}
}
