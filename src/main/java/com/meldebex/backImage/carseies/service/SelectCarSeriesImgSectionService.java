/*
 * Downloads thumbnails for positions start to end-1 of the static imagelistOV and passes each one
 * to the activity through CarSeriesImage(index, bitmap). Callers set start, end, activity and the
 * list before starting the service. Each start runs a Detect thread that waits while an earlier
 * download loop is active, setting haveNew so that loop skips its remaining downloads. Detect then
 * clears haveNew and starts a new serviceThread.
 */
package com.meldebex.backImage.carseies.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.util.Log;

import com.meldebex.backImage.Interface.CarSeriesList;
import com.meldebex.backImage.R;
import com.meldebex.backImage.data.CarSeriesImgOV;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SelectCarSeriesImgSectionService extends Service {

	
	// 图片下载范围
	public static int start;
	public static int end;
	/**
	 * True while a serviceThread loop is running; volatile so the Detect thread sees the change.
	 */
	volatile boolean inDown = false;
	CarSeriesList carList;
    public static Activity activity;
	// true停止下载
	volatile boolean haveNew = false;
	// 图片集合
	public static List<CarSeriesImgOV> imagelistOV = new ArrayList<CarSeriesImgOV>();
	
	CarSeriesImgOV selectImagelistOV;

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
		new Detect().start();
		
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}

	// 检测是否要下载图片
	class Detect extends Thread {

		@Override
		public void run() {

			// 检测判断是否下载
			while (inDown)
			{
				// The running loop sees this and skips its remaining downloads, so it finishes
				// quickly and clears inDown.
				haveNew = true;
				
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Cleared before the new thread starts so that its loop downloads again.
			haveNew = false;
			new serviceThread().start();
		}

	}

	// 下载图片线程
	class serviceThread extends Thread {

	
		@Override
		public void run() {
			getListImg();
			super.run();
		}

		private void getListImg() {

			try {
				// An index outside imagelistOV throws, and the catch ends the loop and clears inDown.
				for (int i = start; i < end; i++) {
					inDown = true;
					Log.e("下载车系图片：", ".................." + imagelistOV.size()
							+ "start " + start + " end: " + end);
					CarSeriesImgOV silOv = imagelistOV.get(i);
					// 判断此图片是否下载
					boolean down = (!silOv.getDown()) & (!haveNew);
					if (down == true) {
						Bitmap bitmap = getImage(silOv.getPic());
						carList=(CarSeriesList) activity;
						// The callback runs on this worker thread.
						carList.CarSeriesImage(i, bitmap);
					}
					down = silOv.getDown();

				}
				inDown = false;
			} catch (Exception e) {
				e.printStackTrace();
				inDown = false;
			}

		}
		
		/**
		 * Starts from the noimg placeholder and keeps it on a malformed URL or an IOException;
		 * decodeStream returns null for undecodable data, so the caller may get null.
		 */
		private Bitmap getImage(String url) {
			
			Bitmap bitmap;
			URL imageulr = null;
			BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.noimg);
			bitmap = bmpDraw.getBitmap();
			try {
				imageulr = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return bitmap;
			}
			try {
			
				HttpURLConnection connection = (HttpURLConnection) imageulr
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream is = connection.getInputStream();
				BufferedInputStream bis=new BufferedInputStream(is);
				bitmap = BitmapFactory.decodeStream(bis);
				
				bis.close();
				is.close();
				
			} catch (IOException e) {
				e.printStackTrace();
				bmpDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.noimg);
				bitmap = bmpDraw.getBitmap();

			}
			
			return bitmap;
		}

	}

}
