/*
 * Downloads the series images listed in the static imagelistOV on a worker thread and passes each
 * to the activity's CarList.setImage with the entry's index in the list. Entries whose series URL
 * is null or empty, such as the brand headers CarSeriesListService creates, are skipped but still
 * hold their index, so positions match the activity's list. Each image is first decoded straight
 * from the stream. If that gives null, the file is fetched again, read fully into bytes and
 * decoded from the array. The static list and activity must be set before the service starts.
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
import com.meldebex.backImage.data.CarSeriesOV;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/*
 * 描述:车系图片服务
 */
public class CarSeriesImgSectionService extends Service {
	CarList carList;
	CarSeriesOV selectImagelistOV;
	public static List<CarSeriesOV> imagelistOV=new ArrayList<CarSeriesOV>();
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
		// Each start runs one full pass over the list on its own thread.
		new serviceThread().start();
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/*
	 * 描述:线程下载车系图片线程
	 */
	class serviceThread extends Thread {
		@Override
		public void run() {
			getListImg();
			super.run();
		}

		private void getListImg() {
			for(int i=0;i<imagelistOV.size();i++){
				CarSeriesOV silOv = imagelistOV.get(i);
					String imgurl=silOv.getSeriesUrl();
					if(imgurl!=null&&!imgurl.equals("")){
						Bitmap bitmap = getImage(imgurl);
						// decodeStream returns null when the data cannot be decoded, which
						// triggers the byte-array retry.
						if(bitmap==null){
							bitmap = getImageForbyte(imgurl);
						}
						carList = (CarList) activity;
						carList.setImage(i,bitmap);
						Log.e("下载品牌图片", ".............."+i+"...............");
					}
			}
		}
		/**
		 * 循环读取图片流
		 * @param is 输入流
		 * @return 读取到的全部字节
		 * @throws IOException
		 */
		private byte[] getBytes(InputStream is) throws IOException {
			ByteArrayOutputStream baos;
			int len;
			baos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			while ((len = is.read(b, 0, 1024)) != -1) {
				baos.write(b, 0, len);
				baos.flush();
			}
			byte[] bytes = baos.toByteArray();
			return bytes;
		}
		/*
		 * 得到Url图片
		 */
		private Bitmap getImageForbyte(String url) {
			// MalformedURLException is a subclass of IOException, so a bad URL also lands in the
			// catch, which closes any opened streams and returns the noimg bitmap.
			URL imageulr;
			HttpURLConnection connection;
			BitmapDrawable bmpDraw=(BitmapDrawable)getResources().getDrawable(R.drawable.noimg);
			Bitmap err=bmpDraw.getBitmap();
			InputStream is = null;
			BufferedInputStream bis = null;
			byte[] b;
			Bitmap bitmap;
			try {
				imageulr = new URL(url);
				connection = (HttpURLConnection) imageulr.openConnection();
				connection.setDoInput(true);
				connection.connect();
				is = connection.getInputStream();
				bis = new BufferedInputStream(is);
				b = getBytes(bis);
				// decodeByteArray can also return null, and that null is what getListImg forwards
				// to setImage.
				bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				bis.close();
				is.close();
				connection.disconnect();
			} catch (IOException e) {
				Log.e("下载图片异常", e.toString());
				e.printStackTrace();
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				bmpDraw=(BitmapDrawable)getResources().getDrawable(R.drawable.noimg);
				bitmap=bmpDraw.getBitmap();
			}
			return bitmap;
		}
		private Bitmap getImage(String url) {
			// Returns the noimg bitmap on a bad URL or IOException, and null when the body does
			// not decode, which sends getListImg to the byte-array path.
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
