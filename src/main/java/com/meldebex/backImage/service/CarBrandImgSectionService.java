/*
 * Downloads one bitmap per entry of the shared static brand list on a background thread and hands
 * each bitmap to the static activity through CarList.setImage, keyed by the entry's list index.
 * Every onStart launches a fresh serviceThread. The thread walks imagelistOV and skips entries
 * without an image URL. For each remaining entry it tries decoding the HTTP stream directly, and
 * when that yields null it downloads the whole body into a byte array and decodes that. Both
 * imagelistOV and activity must be filled in before the service starts, and activity must
 * implement CarList; I/O errors produce the bitmap of the noimg drawable instead of an exception.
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
import com.meldebex.backImage.data.BrandOV;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CarBrandImgSectionService extends Service{
	/**
	 * Input list shared through a static field; index i in this list is the same index passed to
	 * setImage.
	 */
	public static List<BrandOV> imagelistOV=new ArrayList<BrandOV>();
	BrandOV selectImagelistOV;
	CarList carList;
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
    
    		// A new thread is started for every onStart, so two starts run two downloads over the
    		// same list at the same time.
    		new serviceThread().start();
    		
            super.onStart(intent, startId);
    }
    
    
	class serviceThread extends Thread{
		
		public void run() {
			getListImg();
			super.run();
		}
		private void getListImg(){
			for(int i=0;i<imagelistOV.size();i++){
				BrandOV lsiov=imagelistOV.get(i);
				String imgurl=lsiov.getImgurl();
				if(imgurl!=null&&!imgurl.equals("")){
					Bitmap bitmap=getImage(imgurl);
					// fall back to reading the raw bytes when stream decoding fails
					if(bitmap==null){
						bitmap=getImageForbyte(imgurl);
					}
				    // The cast is done per entry, so whichever activity the static field holds at
				    // that moment receives the image; an activity that does not implement CarList
				    // throws ClassCastException here.
				    carList=(CarList) activity;
				    carList.setImage(i, bitmap);
				    Log.e("下载品牌图片",".............."+i+"...............");
				}
				
			}
							
		}
		/**
		 * Copies the stream into memory in reads of up to 1024 bytes until read returns -1; a
		 * 2500-byte body arrives as reads of 1024, 1024 and 452, each written with its exact
		 * length.
		 */
		private byte[] getBytes(InputStream is) throws IOException { 
            ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
            byte[] b = new byte[1024]; 
            int len; 
            while ((len=is.read(b, 0, 1024)) != -1) { 
                baos.write(b, 0, len); 
                baos.flush(); 
            } 
            byte[] bytes = baos.toByteArray(); 
            return bytes; 
        } 
		
		private Bitmap getImageForbyte(String Url) { 
			// Starts from the placeholder and replaces it with the decoded bytes; decodeByteArray
			// returns null for data it cannot decode, and that null is returned as is.
			BitmapDrawable bmpDraw=(BitmapDrawable) getResources().getDrawable(R.drawable.noimg);
			Bitmap result = bmpDraw.getBitmap();
            BufferedInputStream bis=null;
            InputStream is=null;
            HttpURLConnection connection=null;
            try
       	    {

				URL imageulr=new URL(Url);
				connection=(HttpURLConnection) imageulr.openConnection();
				connection.setDoInput(true);
				connection.connect();
				is=connection.getInputStream();
				bis = new BufferedInputStream(is);
				byte[] b = getBytes(bis); 
	            result = BitmapFactory.decodeByteArray(b, 0, b.length); 
	            bis.close();
	            is.close();
	            connection.disconnect();
	            

       	    }
       	    catch(IOException e)
       	    {
				Log.e("下载图片异常", e.toString());        	     
       	        e.printStackTrace(); 
       	        if(bis!=null){
   	        		try {
   	        			bis.close();
   	        			
   	        		} catch (IOException e1) {
   	        			e1.printStackTrace();
   	        		}
   	        	}
   	        	if(is!=null){
   	        		try {
   	        			is.close();
   	        		} catch (IOException e1) {
   	        			e1.printStackTrace();
   	        		}
   	        	}
       	        // MalformedURLException is an IOException, so a bad URL also lands here and yields
       	        // the placeholder bitmap.
       	        BitmapDrawable bmpDraw2=(BitmapDrawable) getResources().getDrawable(R.drawable.noimg);
       	        result= bmpDraw2.getBitmap();
       	    }
            return result; 
        } 
		
		/**
		 * Returns the placeholder when the URL is malformed or any I/O step fails, and null when
		 * decodeStream cannot decode the body; that null is what sends getListImg on to
		 * getImageForbyte.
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
