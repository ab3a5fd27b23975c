/*
 * Downloads thumbnails for the index range start to end of the shared static picture list and
 * passes each one to the static activity through CarList.setImage. Each onStart runs a Detect
 * thread. While a download is in progress, Detect sets haveNew so the running loop stops fetching.
 * It polls once a second until that loop clears inDown, then starts a new serviceThread for the
 * current range.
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

public class CarModelAlbumImgSectionService extends Service{
	public static List<selectImagelistOV> imagelistOV=new ArrayList<selectImagelistOV>();
	selectImagelistOV selectImagelistOV;
	CarList carList;
	public static Activity activity;
	/**
	 * start is inclusive and end is exclusive, and both must be within the list size; they are
	 * read when serviceThread runs, so start=10 and end=20 fetch indices 10 to 19.
	 */
	public static int start;
	public static int end;
	/**
	 * inDown is true while a serviceThread loop runs; haveNew asks that loop to skip the rest of
	 * its range.
	 */
	volatile boolean inDown=false;
	volatile boolean haveNew=false;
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
    
    // signals a running download to stop, waits for it to finish, then starts a new one
    class Detect extends Thread
    {
    	public void run() 
    	{
    		while(inDown)
    		{
    			haveNew=true;
    			
    			try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}
    		// Cleared before the new thread starts, so the new loop is not skipped.
    		haveNew=false;
    		new serviceThread().start();
    	}
    	
    }
    
	class serviceThread extends Thread{
		
		public void run() {
			getListImg();
			super.run();
		}
		
		private void getListImg(){
			
			for(int i=start;i<end;i++){
				inDown=true;
				selectImagelistOV silOv=imagelistOV.get(i);
				// Once haveNew is set, the remaining indices are only visited, not fetched, and
				// the loop still reaches end and clears inDown. Entries with getDown() true are
				// never fetched.
				if((!silOv.getDown())&!haveNew){
					Bitmap bitmap=getImage(silOv.getPic());
					carList=(CarList) activity;
	                carList.setImage(i, bitmap);
				}
				if(silOv.getDown()){
					Log.e("图片已经下载", "****************"+i);
				}
			}
			inDown=false;
		
		}
		
		
		/**
		 * Returns the placeholder when the URL is malformed or I/O fails, and null when
		 * decodeStream cannot decode the body.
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
	    	        return result;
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
	}

}
