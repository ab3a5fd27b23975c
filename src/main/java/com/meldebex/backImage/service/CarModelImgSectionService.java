/*
 * Downloads model images for positions start to end-1 of the static imagelistOV and passes each
 * bitmap with its index to the activity's CarList.setImage. Each onStart runs a Detect thread.
 * While a download is in progress, Detect raises haveNew so the running loop stops fetching, and
 * polls every second until inDown drops. It then starts a fresh serviceThread over the current
 * range. Callers set imagelistOV, start, end and activity before starting.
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
import java.util.List;

/*
 * 描述:车模区域图片服务
 */
public class CarModelImgSectionService extends Service {
	CarList carList;
	selectImagelistOV selectImagelistOV;
	public static List<selectImagelistOV> imagelistOV=new ArrayList<selectImagelistOV>();
	public static int start=0;
	public static int end=0;
	/**
	 * Set on each loop pass and cleared when the loop ends; Detect waits on it.
	 */
	volatile boolean inDown=false;//是否有线程正在下载
	/**
	 * While true, the loop still walks the rest of its range but fetches nothing, so it finishes
	 * quickly.
	 */
	volatile boolean haveNew=false;//是否有新的任务
	public static Activity activity;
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
		new Detect().start();//检测是否有新的任务
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * 线程用于检测是否有新的下载任务
	 *
	 */
	class Detect extends Thread{
		@Override
		public void run() {
			// Example: a loop at index 3 of 0..10 sees haveNew on its next pass and skips 4 to 9,
			// then clears inDown. Within a second this thread starts a new download of the updated
			// range.
			while(inDown){
				haveNew=true;
				try {
					Log.e("等待下载图片:",",,,,,,,,,,,,,,,,,,,,,");
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			haveNew=false;
			new serviceThread().start();
		}
		
	}
	/*
	 * 描述:下载车模图片线程
	 */
	class serviceThread extends Thread {
		@Override
		public void run() {
			getListImg();
			super.run();
		}

		private void getListImg() {
			// end is exclusive and must not exceed imagelistOV.size(), or get throws.
			for(int i=start;i<end;i++){
				inDown = true;
				selectImagelistOV silOv = imagelistOV.get(i);
				if(silOv.getDown()==false&&haveNew==false){
					Bitmap bitmap = getImage(silOv.getPic());
					carList = (CarList) activity;
					carList.setImage(i,bitmap);
				}
				// Entries already flagged as downloaded are only logged and never refetched.
				if(silOv.getDown()==true){
					Log.e("图片已经下载", "****************"+i);
				}
			}
			inDown=false;
		}
		/*
		 * 得到Url图片
		 */
		private Bitmap getImage(String url) {
			// A malformed URL or an IOException yields the noimg bitmap; a body that does not
			// decode leaves decodeStream's null as the result.
			URL imageulr = null;
			BitmapDrawable bmpDraw=(BitmapDrawable)getResources().getDrawable(R.drawable.noimg);
			Bitmap err=bmpDraw.getBitmap();
			try {
				imageulr = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return err;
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
				e.printStackTrace();
				bmpDraw=(BitmapDrawable)getResources().getDrawable(R.drawable.noimg);
				bitmap=bmpDraw.getBitmap();
			}
			return bitmap;
		}
	}
}
