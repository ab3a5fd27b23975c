/*
 * Downloads the pictures for entries `start` up to `end` of the shared static list and passes each
 * one to the activity through `CarList.setImage(i, bitmap)`. Each start first runs a `Detect`
 * thread, which waits while an earlier pass is still downloading. While it waits, `haveNew` makes
 * that pass skip its remaining entries. When the earlier pass ends, `Detect` launches a new pass.
 */
package com.meldebex.backImage.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;

import com.meldebex.backImage.Interface.CarList;
import com.meldebex.backImage.R;
import com.meldebex.backImage.data.selectImagelistOV;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

//热门车画面
public class HotCarImgSectionService extends Service {

	/**
	 * `start` is inclusive and `end` is exclusive, and `end` must not exceed the list size.
	 */
	public static int start;//开始位置
	public static int end;//结束位置
	/**
	 * `inDown` is written by the download loop and `haveNew` by `Detect`; `volatile` makes each
	 * write visible to the other thread.
	 */
	volatile boolean inDown = false;
    volatile boolean haveNew = false;
	/**
	 * This list is shared statically, so it must be filled before the service starts.
	 */
	public static List<selectImagelistOV> imagelistOV = new ArrayList<selectImagelistOV>();
	CarList carList;//接口引用
	selectImagelistOV selectImagelistOV;
	public static Activity activity;	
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
		new Detect().start();
		super.onStart(intent, startId);
	}
	//监视：等待正在进行的下载结束后再启动新的下载线程
	class Detect extends Thread{
        
    	@Override
    	public void run() {
    	           
    	// Polls once a second; each poll sets `haveNew`, so the running pass stops downloading and
    	// ends sooner.
    	while(inDown){
    	haveNew = true;
    	try {
			sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	}
    	// Cleared before launching the new pass, otherwise the new pass would skip every entry.
    	haveNew = false;
    	new serviceThread().start();
    }
    }
	class serviceThread extends Thread{
		@Override
		public void run() {
			getListImg();
			super.run();
		}
		private void getListImg(){
			// For example, `start=3` and `end=6` visit the indices 3, 4 and 5.
			for (int i = start; i < end; i++) {
                inDown = true;
                selectImagelistOV silOv = imagelistOV.get(i);
                boolean down = silOv.getDown();
                // This inverts the stored flag, so true here means the entry has not been
                // downloaded yet.
                down = down ? false:true;
                        // Both operands are booleans, so the non-short-circuit `&` gives the same
                        // result as `&&`.
                        if(down&!haveNew){
                                //异步下载
                        		Bitmap bitmap = getImage(silOv.getPic());
                        		carList = (CarList)activity;
                        		// The list index tells the activity which slot the picture belongs
                        		// to; the call runs on this worker thread.
                        		carList.setImage(i,bitmap);
                        }
                       
                down = silOv.getDown();
            }
            inDown = false;
		}
		
/*
 * @param url：图片地址
 * @return img:成功返回图片，否则默认图片
 * */
	private Bitmap getImage(String url){
	
    	 URL imageulr = null;
         Bitmap Bitmap1 = null;
         InputStream is = null;
 
         // The placeholder is preloaded so it is returned whenever downloading or decoding fails.
         BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.noimg);
         Bitmap1=bmpDraw.getBitmap();
        
	             try {
	            	 
	                 imageulr = new URL(url);
	                 
	                 HttpURLConnection	 connection = (HttpURLConnection) imageulr.openConnection();
	                 connection.setDoInput(true);
	                 connection.connect();
	                 is = connection.getInputStream();
	
	                 BufferedInputStream bis = new BufferedInputStream(is);
	              
	                 Bitmap1 = BitmapFactory.decodeStream(bis);
	                 // Undecodable data falls back to the placeholder, so this method does not
	                 // return null.
	                 if (Bitmap1 == null) {
	                	 Bitmap1 = bmpDraw.getBitmap();
	                 }
	                 bis.close();
	                 is.close();
	
	             } catch (IOException e) {
	                
	                 e.printStackTrace();
	                
	                 bmpDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.noimg);
                    Bitmap1=bmpDraw.getBitmap();
	               
	             }
	          return Bitmap1;
	        
	       }
	}
}
