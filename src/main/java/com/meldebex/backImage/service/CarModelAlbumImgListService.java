/*
 * Fetches the picture list of the album whose id is held in the static field id, flattens it into
 * selectImagelistOV entries and hands them to the static activity through CarList.refresh. Each
 * onStart runs a fresh downList thread. That thread posts to the service with credentials, reads
 * categorylist as an array of arrays, and adds one entry per inner element in order, each marked
 * as not yet downloaded. A body that fails JSON parsing leads to refresh(0, "error"), and a parsed
 * list leads to refresh(1, list).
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
import org.json.JSONException;
import org.json.JSONObject;


public class CarModelAlbumImgListService extends Service{
	public static Activity activity;
	/**
	 * Must be set before the service starts; it is concatenated into the query string unchanged.
	 */
	public static String id;
	List<selectImagelistOV> imagelistOV=new ArrayList<selectImagelistOV>();
	/**
	 * The field has the same name as its type: new selectImagelistOV() below refers to the type,
	 * and the assignments refer to this field.
	 */
	selectImagelistOV selectImagelistOV;
	BitmapDrawable bmpDraw; 
	CarList carList;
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
    		
    		 Log.e("下载车模列表服务","............开始.................");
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
        	String url = "http://api.wallpaper-service.example/wallpaper/interface.php?act=pic_list&id="+CarModelAlbumImgListService.id;
      	    String  uname = "YOUR_USERNAME";
      	    String  pwd = "YOUR_PASSWORD";
      	    String returns;
      	    // A new list is built for every fetch, so entries from an earlier fetch are not
      	    // carried over.
      	    imagelistOV=new ArrayList<selectImagelistOV>();
			try {
				returns = commHTTPPostBlock( url, uname, pwd, null);
			} catch (Exception e1) {
				// The exception text becomes the body, fails JSON parsing below, and the activity
				// then gets refresh(0, "error").
				returns=e1.toString();
				e1.printStackTrace();
			}
			Log.e("http reutnr :", returns);
			try {
				JSONObject jsonObject=new JSONObject(returns);
				// getString returns the array as JSON text, which is parsed again on the next
				// line; a missing categorylist key throws JSONException.
				returns=jsonObject.getString("categorylist");
				// categorylist is an array of arrays of picture entries
				JSONArray jsonArray=new JSONArray(returns);
				for(int i=0;i<jsonArray.length();i++){
					// opt returns the element uncast, and an element that is not an array throws
					// ClassCastException. The JSONException catch does not handle that, so the
					// thread ends without calling refresh. For [[a,b],[c]] the entries come out as
					// a, b, c.
					JSONArray js=(JSONArray) jsonArray.opt(i);
					for(int j=0;j<js.length();j++){
						JSONObject jb=(JSONObject) js.opt(j);
						// This local id shadows the static album id for the rest of the loop body.
						String id=jb.getString("id");
						String name=jb.getString("name");
						String pic=jb.getString("pic");
						String bigpic=jb.getString("bigpic");
						String picurl=jb.getString("picurl");
						Log.e("jsonobjece","id"+id+" name:"+name+" pic :"+pic);
						selectImagelistOV=new selectImagelistOV();
						selectImagelistOV.setId(id);
						selectImagelistOV.setName(name);
						selectImagelistOV.setPic(pic);
						selectImagelistOV.setBigpic(bigpic);
						selectImagelistOV.setPicurl(picurl);
						// CarModelAlbumImgSectionService only fetches entries whose getDown() is
						// false.
						selectImagelistOV.setDown(false);
						imagelistOV.add(selectImagelistOV);
					}
				}
				Log.e("车辆列表数量","............."+imagelistOV.size()+"....................");
				carList=(CarList) activity;
			    carList.refresh(1,imagelistOV);
				
				
			} catch (JSONException e1) {
				e1.printStackTrace();
				carList=(CarList) activity;
				carList.refresh(0,"error");
			}
			
        }
		/**
		 * Starts from the noimg placeholder. A successful request replaces it with decodeStream's
		 * result, which is null for undecodable data, and an IOException restores the placeholder.
		 */
		private Bitmap getImage(String Url) { 
			URL imageulr = null;
			BitmapDrawable bmpDraw=(BitmapDrawable) getResources().getDrawable(R.drawable.noimg);
			Bitmap result = bmpDraw.getBitmap();
	        try {
	            	imageulr=new URL(Url);
	                
	    	    } 
	    	    catch(MalformedURLException e) 
	    	    {
	    	        e.printStackTrace();
	    	    }
	    	    
	    	    try
	       	    {

					HttpURLConnection connection=(HttpURLConnection) imageulr.openConnection();
					connection.setDoInput(true);
					connection.connect();
					InputStream is=connection.getInputStream();
					BufferedInputStream bis=new BufferedInputStream(is);
					result = BitmapFactory.decodeStream(bis);
		            bis.close();
					is.close();
		        	

	       	    } 
	       	    catch(IOException e) 
	       	    {
	       	        e.printStackTrace();  
	       	        BitmapDrawable bmpDraw2=(BitmapDrawable) getResources().getDrawable(R.drawable.noimg);
	       	        result= bmpDraw2.getBitmap();
	       	    }
	            return result; 
	        } 
		
		/**
		 * Same POST helper as in CarBrandListService: credentials scoped to the URL's host and
		 * port, no body when paramObj is null, and the response body returned as text. Here act
		 * and id travel in the query string.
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
