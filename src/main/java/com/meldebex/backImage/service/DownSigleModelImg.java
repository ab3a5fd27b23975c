/*
 * Runs one picture lookup in the background each time the service is started. It POSTs to a JSON
 * endpoint chosen by the static `type` and `id`, then reads the picture's fields. It takes the big
 * picture from the external-storage cache, or downloads it and caches it. It hands a filled
 * `SingleModelOV` to the static `activity` through `CarList.setImage(1, ...)`. Callers must set
 * `type`, `id` and `activity` before starting the service, because the worker thread reads them
 * when it runs. Any failure is reported as `setImage(0, "error")`.
 */
package com.meldebex.backImage.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.meldebex.backImage.Interface.CarList;
import com.meldebex.backImage.R;
import com.meldebex.backImage.data.SingleModelOV;
import com.meldebex.backImage.data.publicdata;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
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
import org.json.JSONObject;

public class DownSigleModelImg extends Service {
	/**
	 * These statics are shared by every start of the service, so a second start made before a
	 * worker reads them can change what an earlier start fetches.
	 */
	public static int  type;//调用接口类型
	public static String id;//图片ID
	CarList carList;//接口
	/**
	 * This must implement `CarList`, because results are delivered by casting it.
	 */
	public static Activity activity;
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service can only be used through `startService`.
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
		Log.e("下载单张车模:", "sssssssssssssssssssssss");
		// The network work runs off the main thread, and every start spawns a fresh worker thread.
		new downThread().start();//开
		super.onStart(intent, startId);
	}
	//下载单张图片代码
	class downThread extends Thread{
		@Override
		public void run() {
			 String url = "";
			 // Only `publicdata.CAR` selects `act=pic`; every other type value falls through to
			 // `act=modelpic`.
			 if(type==publicdata.CAR){
				 url = "http://api.carwallpaper.example/wallpaper/interface.php?act=pic&id="+id;
			 }else{
				 url = "http://api.carwallpaper.example/wallpaper/interface.php?act=modelpic&id="+id;
			 }
			 // 验证信息
			 String uname = "api_user";
			 String pwd = "YOUR_PASSWORD";
			 SingleModelOV singleModelOV;
			 singleModelOV = new SingleModelOV();
			try {
			  // Passing `null` params sends a POST with no body; the credentials go through the
			  // client's authentication provider, not the URL.
			  String string = commHTTPPostBlock(url, uname, pwd, null);  
			  
			  // A missing key makes `getString` throw, which lands in the catch below and is
			  // reported as an error.
			  JSONObject jsonObject = new JSONObject(string);
			  //获取图片的属性值
			  String id = jsonObject.getString("id");
			  String desp = jsonObject.getString("desp");
			  String imgurl = jsonObject.getString("imgurl");
			  String pic =  jsonObject.getString("pic");
			  String bigpic =  jsonObject.getString("bigpic");
			  String nextID = jsonObject.getString("nextid");
			  String prevID = jsonObject.getString("previd");
			  
			  //判断本地缓存是否存在此图片 
			 Bitmap img = getLocationImage(id);
			 // The cache key is the `id` returned in the JSON, which shadows the static `id`
			 // inside this block.
			 if(img==null)
			 {
				 // `getImage` returns null on failure. The byte-based retry below returns the
				 // placeholder instead, and only a picture that `getImage` downloaded is written
				 // to the cache.
				 img = getImage(bigpic);
				 if(img == null){
					 img = getImageForbyte(bigpic);
					 Log.e("下载的图片为空", "...........null...............");
				 }else{
					 //缓存图片
					 try{ saveMyBitmap(id, img);}catch(Exception e){Log.e("缓存图片","缓存图片失败");}
				 }
			 }
			  //设置车模图片属性
			  	singleModelOV.setId(id);
				singleModelOV.setDesp(desp);
				singleModelOV.setImgurl(imgurl);
				singleModelOV.setPic(pic);
				singleModelOV.setBigpic(bigpic);
				singleModelOV.setNextID(nextID);
				singleModelOV.setPrevID(prevID);
				singleModelOV.setImg(img);
				// `setImage` is called on this worker thread, not on the UI thread.
				carList = (CarList)activity;
				carList.setImage(1, singleModelOV);
				Log.e("单张图片",string);

		  }catch (Exception e) {
			e.toString();
			e.printStackTrace();
			// Network, JSON and decoding failures all end here with code 0.
			carList = (CarList)activity;
			carList.setImage(0, "error");
		  }
		}
		//取本地缓存图片
		private Bitmap getLocationImage(String id)
		{
			File sdCardDir = Environment.getExternalStorageDirectory();
			 File cacheDir = new File(sdCardDir.getPath()+"/MeldebexCache");
			 File imgFile = new File(cacheDir, id+".jpg");
			 // `decodeFile` yields null for a missing or undecodable file, so null means a cache
			 // miss.
			 Bitmap  img = isInCacheDir(cacheDir, imgFile) ? BitmapFactory.decodeFile(imgFile.getPath()) : null;
			 if(img==null){
				 Log.e("本地图片", "没有本地缓存图片");
			 }
			 else{
				 Log.e("本地图片", "使用本地缓存图片");
			 }
			 return img;
		}
		/**
		 * Resolves both paths canonically, so an id such as `../x` resolves outside the cache
		 * folder and is rejected.
		 */
		private boolean isInCacheDir(File dir, File f)
		{
			try {
				// The trailing separator stops a sibling folder such as `MeldebexCache2/a.jpg`
				// from passing the prefix test.
				String base = dir.getCanonicalPath() + File.separator;
				return f.getCanonicalPath().startsWith(base);
			} catch (IOException e) {
				// A path that cannot be resolved is treated as outside the folder.
				return false;
			}
		}
		//http请求
		private String commHTTPPostBlock(String url,String uname,String pwd,Hashtable<String,String> params) throws Exception{
		    // 验证信息
    		Credentials loginCredentials = new UsernamePasswordCredentials(uname, pwd); 
    		// provides credentials for HTTP authentication	
    		CredentialsProvider credsProvider = new BasicCredentialsProvider();
    		// provider  = AuthScope, Credentials
    		AuthScope authScope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT);
    		// The credentials are offered for any host and port, so any server that issues a
    		// challenge receives them.
    		credsProvider.setCredentials(authScope, loginCredentials);
    		// A new client is built on every call, so no connection or cookie state carries over
    		// between requests.
    		AbstractHttpClient httpClient = new DefaultHttpClient();
    		httpClient.setCredentialsProvider(credsProvider);
		    // 直接进行HTTP POST连接
		    HttpPost postMethod = new HttpPost(url);     
            List <NameValuePair> formparams = new ArrayList <NameValuePair>();
            // With null params no entity is attached at all, not even an empty form.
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
         	// This reads the whole response body into memory as one string.
         	return EntityUtils.toString(response.getEntity());
	 }
		 /**
		  * Copies the stream in 1024-byte chunks until `read` returns -1; an empty stream gives a
		  * zero-length array.
		  */
		 private byte[] getBytes(InputStream is) throws IOException {
		        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		        byte[] b = new byte[1024];
		        int len;
		        while ((len = is.read(b, 0, 1024)) != -1) {
		                baos.write(b, 0, len);
		                baos.flush();
		        }
		        return baos.toByteArray();
		}
		/*
		 * @param url：图片地址
		 * @return img:成功返回图片，否则默认图片
		 * */
		private Bitmap getImageForbyte(String url){

			 URL imageulr = null;
			 InputStream is = null;
			 Bitmap bitmap1 = null;
		     BufferedInputStream bis = null;

		     // The placeholder is loaded first so it is what is returned if the download throws
		     // before decoding.
		     BitmapDrawable  bmpDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.noimg);
             bitmap1=bmpDraw.getBitmap();

	             try {

	            	 imageulr = new URL(url);

	                 HttpURLConnection	 connection = (HttpURLConnection) imageulr.openConnection();
	                 connection.setDoInput(true);
	                 connection.connect();
	                 is = connection.getInputStream();

	                 bis = new BufferedInputStream(is);
	                 byte[]b = getBytes(bis);
	                 // `decodeByteArray` gives null for bytes that are not a picture, which
	                 // replaces the placeholder.
	                 bitmap1 = BitmapFactory.decodeByteArray(b, 0, b.length);

	                 bis.close();
	                 is.close();
	                 connection.disconnect();
	                 
	             } catch (IOException e) {
	            	 Log.e("下载图片异常", e.toString());
	                 e.printStackTrace();
	               // The streams are closed here as well, because the close calls in the try block
	               // were skipped.
	               if(bis != null){
	            	   try {
						bis.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
	               }
	               if(is != null){
	            	   try {
						is.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
	               }
	              // Resets the result to the placeholder, so every I/O failure yields a non-null
	              // picture.
	              bmpDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.noimg);
                  bitmap1=bmpDraw.getBitmap();

	             }

			return bitmap1;

		}

/**
 * 保存文件
 * @param bitName
 * @param img
 * @throws IOException
 */
     public void saveMyBitmap(String bitName,Bitmap img) throws IOException {
             
			     // When external storage is not mounted, nothing is written and no exception is
			     // raised.
			     if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			             File sdCardDir = Environment.getExternalStorageDirectory();
			             File file = new File(sdCardDir.getPath()+"/MeldebexCache"); 
			             if(!file.exists()){
			                     file.mkdirs();//创建文件夹
		        		 }
			             File saveFile = new File(file,bitName+".jpg");
			             // The same containment check as the cache read keeps the written file
			             // inside the cache folder.
			             if(!isInCacheDir(file, saveFile)){
			                     throw new IOException("invalid file name: " + bitName);
			             }
			             FileOutputStream outStream = new FileOutputStream(saveFile);
			             outStream.write(Bitmap2Bytes(img));  //把流里面的数据写入文件
			             outStream.close();
			 }
	}

     public byte[] Bitmap2Bytes(Bitmap bm) {
    	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	    // PNG is lossless, so the quality argument 0 is ignored. The method returns null only
    	    // when compression fails.
    	    if(bm.compress(Bitmap.CompressFormat.PNG, 0, baos)) {
    	        return baos.toByteArray();
    	    }
    	    return null;
    	}

		 /**
		  * Tries `decodeStream` first and falls back to decoding the raw bytes. Unlike
		  * `getImageForbyte`, it returns null on I/O failure.
		  */
		 private Bitmap getImage(String url){

			 URL imageulr = null;
			 InputStream is = null;
			 Bitmap bitmap1 = null;
		     BufferedInputStream bis = null;

		     BitmapDrawable  bmpDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.noimg);
             bitmap1=bmpDraw.getBitmap();

	             try {

	            	 imageulr = new URL(url);

	                 HttpURLConnection	 connection = (HttpURLConnection) imageulr.openConnection();
	                 connection.setDoInput(true);
	                 connection.connect();
	                 is = connection.getInputStream();
	                 bis = new BufferedInputStream(is);

	                 bitmap1 = BitmapFactory.decodeStream(bis);
	                 if(bitmap1 == null){

	                	 byte[] b = getBytes(bis);
	                	 bitmap1 = BitmapFactory.decodeByteArray(b, 0, b.length);
	                 }
	                 
	                 bis.close();
	                 is.close();
	                 connection.disconnect();

	             } catch (IOException e) {
	            	 Log.e("下载图片异常", e.toString());
	                 e.printStackTrace();
	               if(bis != null){
	            	   try {
						bis.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
	               }
	               if(is != null){
	            	   try {
						is.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
	               }
	              // null, so the caller falls back to getImageForbyte and caches no placeholder
                  bitmap1=null;

	             }

			return bitmap1;

	 }
	}
}
