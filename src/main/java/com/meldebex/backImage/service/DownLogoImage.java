/*
 * Downloads every logo listed in the static allImageUrl on a worker thread. Each bitmap is wrapped
 * with its name and id in a DownLogo and appended to the static allImage. The whole list is then
 * passed to the activity in superActivity through IActivity.refresh. exitApp finishes that
 * activity and stops this service.
 */
package com.meldebex.backImage.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.util.Log;

import com.meldebex.backImage.Interface.IActivity;
import com.meldebex.backImage.R;
import com.meldebex.backImage.data.DownLogo;
import com.meldebex.backImage.data.LogoImage;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/*
 * 描述:下载品牌图片
 */
public class DownLogoImage extends Service {
	public static Activity superActivity;
	/**
	 * The name argument is ignored; it always returns superActivity.
	 */
	public static Activity getActivityByName(String name){
		return superActivity;
	}
	IActivity iActivity;
	public static List<LogoImage> allImageUrl=new ArrayList<LogoImage>();
	/**
	 * Not cleared before a run, so each start appends another set of logos to what is already
	 * there.
	 */
	public static List<DownLogo> allImage=new ArrayList<DownLogo>();
	DownLogo logo;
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
		new down().start();
		Log.e("down logo service", "***************************");
	}
	/*
	 * 描述:下载品牌图片线程
	 */
	class down extends Thread{
		@Override
		public void run() {
			Log.e("down", ".............start................");
			for(int i=0;i<allImageUrl.size();i++){
				try {
						// A failure for one logo is caught here so the rest still download; that
						// logo is left out of allImage.
						logo=new DownLogo();
						logo.setLogoBitmap(getImage(allImageUrl.get(i).getLogoUrl()));
						logo.setLogoname(allImageUrl.get(i).getLogoname());
						logo.setLogoID(allImageUrl.get(i).getLogoID());
						allImage.add(logo);
						Log.e("down :","..................add..................");
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			iActivity=(IActivity) getActivityByName("select_car_brand");//必须与设置的活动名称保持一致
			// refresh is skipped when no activity has been set.
			if(iActivity!=null){
				Log.e("return :", "return "+allImage.size());
				iActivity.refresh(1,allImage);
			}
		}
		private Bitmap getImage(String url) {
			// On a malformed URL, imageulr stays null, so openConnection throws
			// NullPointerException. That is not an IOException, so it reaches the catch in run and
			// the logo is dropped.
			URL imageulr = null;
			try {
				imageulr = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			Bitmap bitmap;
			try {
				HttpURLConnection connection = (HttpURLConnection) imageulr.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream is = connection.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				bitmap = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (IOException e) {
				// Network errors give the noimg bitmap, so the logo is still added.
				BitmapDrawable bmpDraw=(BitmapDrawable)getResources().getDrawable(R.drawable.noimg);
				bitmap=bmpDraw.getBitmap();
			}
			return bitmap;
		}
	}
	public static void exitApp(Context con) {
		superActivity.finish();
		Intent it=new Intent(con,DownLogoImage.class);
		con.stopService(it);
	}
}
