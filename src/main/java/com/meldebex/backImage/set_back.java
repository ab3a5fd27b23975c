/*
 * Shows a full-screen wallpaper image by first trying to download it from publicdata.imgUrl on a
 * background task, falling back to publicdata.showBitmap if that yields nothing. Once the image is
 * shown, a MulitPointTouchListener handles panning and zooming on the ImageView. The other buttons
 * capture what the ImageView currently draws through getScreenBitmap. That capture is then set as
 * the system wallpaper, written to external storage, or stored in publicdata.showBitmap before
 * opening the share flow. The single ProgressDialog pd is shown before each long step and
 * dismissed when it finishes or fails.
 */
package com.meldebex.backImage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.meldebex.backImage.anmination.MulitPointTouchListener;
import com.meldebex.backImage.data.publicdata;
import com.meldebex.backImage.probe.probe;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class set_back extends Activity implements  View.OnClickListener, CompoundButton.OnCheckedChangeListener,
View.OnTouchListener{
	//上一界面传来的图片，下载失败时显示
	Bitmap bitmap;
	Button backButton;
	Button saveButton;
	Button shareButton;
	ImageButton setbackButton;
	ImageView imageView;
	int screenWidth;
	int screenHeight;
	// these matrices will be used to move and zoom image
		private Matrix matrix = new Matrix();
		private Matrix savedMatrix = new Matrix();

		private static final int NONE = 0;
		private static final int MOVE = 1;
		/**
		 * ROTATION and MOVE hold the same value, so mode cannot tell them apart.
		 */
		private static final int ROTATION = 1;
		private static final int ZOOM = 2;
		private int mode = NONE;

		// remember some things for zooming
		private PointF start = new PointF();
		private PointF mid = new PointF();
		private float s = 0;
		/**
		 * Toggles between 0 and ROTATION to pair move events: the first event of a pair records
		 * the pivot in mid, and the second compares angles and then resets it to 0.
		 */
		private int rotate = 0;
		/**
		 * Finger spacing at the last zoom step, used as the divisor of the scale ratio; it only
		 * feeds zooming when it exceeded 10 px, so that division never sees a near-zero value.
		 */
		private float oldDistance;
	
	byte[] data;
	
	ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去标题栏
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.set_back);

		getdata();
		init();
	}

	/**
	 * 取数据
	 */
	private void getdata() {
		// Must be set by the previous screen before this one opens; it is shown only when the
		// download returns null.
		bitmap=publicdata.showBitmap; //得到设置的照片
	}
	/**
	 * 初始化数据
	 */
	private void init() {
		
		backButton = (Button) findViewById(R.id.set_back_back_button);
		saveButton = (Button) findViewById(R.id.set_back_save_button);
		shareButton = (Button) findViewById(R.id.set_back_share_button);
		setbackButton = (ImageButton) findViewById(R.id.set_back_set_imageButton);
		imageView = (ImageView) findViewById(R.id.set_back_imageView);
		
		pd = new ProgressDialog(this);
		pd.setMessage("设置壁纸");

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		setbackButton.setOnClickListener(this);
		
		// Replaces the message set just above before the dialog is first shown; the dialog is
		// dismissed in onPostExecute.
		pd.setMessage("加载图片");
		pd.show();
		// The download runs on an AsyncTask so the network call stays off the UI thread.
		new DownImgThread().execute("");
	}

	/**
	 * 按钮单击事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == backButton.getId()) {
			onBackPressed();
		}else if(id == setbackButton.getId()){
			pd.setMessage("正在设置壁纸");
			pd.show();
			// The wallpaper is taken from what the ImageView draws, so it includes the user's
			// current pan and zoom rather than the raw bitmap.
			Bitmap backmap = getScreenBitmap();
			try {
				getApplicationContext().setWallpaper(backmap);
				pd.dismiss();
				Toast.makeText(this, "壁纸设置成功", 2000).show();
			} catch (IOException e) {
				pd.dismiss();
				Toast.makeText(this, "壁纸设置失败", 2000).show();
				e.printStackTrace();
			}
		}else if(id == saveButton.getId()){
			// yyyyMMddHHmmss gives a 14-digit timestamp, and the trailing space in the pattern is
			// carried into the file name ahead of ".jpg". Two saves within the same second produce
			// the same name, and the second overwrites the first.
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss "); 
			Date curDate =   new Date(System.currentTimeMillis());//获取当前时间 
			String str = formatter.format(curDate); 
			
			try {
				saveMyBitmap(str);
			} catch (Exception e) {
				pd.dismiss();
				Toast.makeText(this, "图片保存失败", 3000).show();
				e.printStackTrace();
			}
		}else if(id == shareButton.getId()){
			shareToweibo();
		}
	}

public void saveMyBitmap(String bitName) throws IOException { 
		
		// Writes only when external storage is mounted; otherwise it shows a toast and throws
		// nothing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			pd.setMessage("正在保存图片");
			pd.show();
			File sdCardDir = Environment.getExternalStorageDirectory();
			// The folder is created with any missing parents on the first save.
			File f = new File(sdCardDir.getPath()+"/MeldebexImage");//存放照片的文件夹CheshiImage
			if (!f.exists()){
				f.mkdirs();
			}
			File file = new File(f,bitName+".jpg"); 
			
			FileOutputStream fOut = null; 
			fOut = new FileOutputStream(file);
			
			try {
				// finally closes the stream even if encoding or writing throws; the exception then
				// reaches onClick, which dismisses pd and shows the failure toast.
				fOut.write(Bitmap2Bytes(getScreenBitmap()));
			} finally {
				fOut.close();
			}
			pd.dismiss();
			Toast.makeText(this, "图片保存成功", 3000).show();
			return; 
		}else{
			Toast.makeText(this, "没有SD卡", 2000).show();
		}
	}
	
	public static byte[] Bitmap2Bytes(Bitmap bm){ 
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		// PNG is lossless, so compress ignores the quality value of 0; null is returned if
		// compression fails.
		if(bm.compress(Bitmap.CompressFormat.PNG, 0, baos)){
		  return baos.toByteArray();
		}else{
			return null;
		}
	}
	
	private Bitmap getScreenBitmap(){
		// The drawing cache holds the view as rendered, meaning the image under the current matrix
		// and cut to the view's bounds; the Bitmap is made from it before the cache is turned off
		// again.
		imageView.setDrawingCacheEnabled(true);
		Bitmap backmap = Bitmap.createBitmap(imageView.getDrawingCache(false));
		imageView.setDrawingCacheEnabled(false);
		Configuration cf = getResources().getConfiguration();
		// 2 is Configuration.ORIENTATION_LANDSCAPE; a landscape capture is turned -90 degrees, so
		// for example a 1280x720 capture becomes 720x1280.
		if(cf.orientation == 2){
			Matrix matrix = new Matrix();
			matrix.postRotate(-90);
			backmap = Bitmap.createBitmap(backmap, 0, 0, backmap.getWidth(), backmap.getHeight(), matrix, true);
		}
		
		return backmap;
	}
	
	//分享到微博
			private void shareToweibo(){
				probe.allprode.add(10011);
				
				// The current capture is put in publicdata.showBitmap for the screens started
				// below.
				publicdata.showBitmap = getScreenBitmap();
				
				//得到储存的token
				String token = publicdata.getToken(this);
				String tokensecret = publicdata.getTokensecret(this);
				
				//检查是否已经有了token.若没有 ，跳转到oauth ，再跳转到分享界面
				if(token == null || token.equals("") || tokensecret == null || tokensecret.equals("")){
					Intent intent = new Intent(set_back.this,oauth.class);
					intent.putExtra("activity", "share_to_weibo"); //打开oauth界面完成后要跳转到的那个activity
					startActivity(intent);
				}else{
					//已经有了token
					Intent intent = new Intent(set_back.this,share_to_weibo.class);	
					startActivity(intent);
				}
			}
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// handle touch events here
				ImageView imageView = (ImageView) view;
				// ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match
				// for any finger.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				// A one-finger touch always starts in ROTATION mode with the move pairing reset.
				case MotionEvent.ACTION_DOWN:
					savedMatrix.set(matrix);
					start.set(event.getX(), event.getY());
					mode = ROTATION;
					rotate = 0;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// Distance between the first two pointers by Pythagoras; for example, fingers
					// at (0,0) and (30,40) give 50.
					oldDistance = (float) Math.sqrt((event.getX(0) - event.getX(1))
							* (event.getX(0) - event.getX(1))
							+ (event.getY(0) - event.getY(1))
							* (event.getY(0) - event.getY(1)));
					// Under 10 px the two fingers are treated as one point and zoom mode is not
					// entered.
					if (oldDistance > 10f) {
						savedMatrix.set(matrix);
						mid.set((event.getX(0) + event.getX(1)) / 2,
								(event.getY(0) + event.getY(1)) / 2);
						mode = ZOOM;
					}
					// 继续按移动事件处理
				case MotionEvent.ACTION_MOVE:
					if (mode == ROTATION) {
						if (rotate == 0) {
							savedMatrix.set(matrix);
							mid.set(event.getX(), event.getY());
							rotate = ROTATION;
						} else {
							matrix.set(savedMatrix);
							// atan of each slope gives a line angle in (-π/2, π/2): one for the
							// line from the pivot to the gesture's start point, and one for the
							// line from the pivot to the current point.
							double a1 = Math.atan((start.y - mid.y)
									/ (start.x - mid.x));
							double a2 = Math.atan((event.getY() - mid.y)
									/ (event.getX() - mid.x));
							// A turn from a1 to a2 of between π/18 (10°) and π/2 (90°) shrinks the
							// image by 10%, checked directly and again with a2 shifted by π to
							// cover the wrap at ±π/2. The mirror turn grows it by 10%, and turns
							// under 10° change nothing. For example, a1 = 0 and a2 = 0.5 rad
							// (about 29°) scales by 0.9.
							if ((a2 - a1 < Math.PI / 2 && a2 - a1 > Math.PI / 18)
									|| ((Math.PI + a2) % Math.PI - a1 < Math.PI / 2 && (Math.PI + a2)
											% Math.PI - a1 > Math.PI / 18)) {
								matrix.postScale(0.9f, 0.9f);
							} else if ((a1 - a2 < Math.PI / 2 && a1 - a2 > Math.PI / 18)
									|| ((Math.PI + a1) % Math.PI - a2 < Math.PI / 2 && (Math.PI + a1)
											% Math.PI - a2 > Math.PI / 18)) {
								matrix.postScale(1.1f, 1.1f);
							}
							// The start point moves to the current point and the pairing resets,
							// so the next event begins a fresh pair.
							start.set(event.getX(), event.getY());
							rotate = 0;
						}
					} else if (mode == ZOOM) {
						float newDistance = (float) Math.sqrt((event.getX(0) - event
								.getX(1))
								* (event.getX(0) - event.getX(1))
								+ (event.getY(0) - event.getY(1))
								* (event.getY(0) - event.getY(1)));
						if (newDistance > 10f) {
							// Scales the snapshot about the finger midpoint by
							// newDistance/oldDistance; fingers going from 100 to 120 px apart
							// scale by 1.2. The distance and snapshot are then updated, so the
							// next ratio is relative to this step.
							matrix.set(savedMatrix);
							matrix.postScale(newDistance / oldDistance, newDistance
									/ oldDistance, mid.x, mid.y);
							oldDistance = newDistance;
							savedMatrix.set(matrix);
						}
					}
					break;
				}
				
				// Applied after every event, including ones that changed nothing.
				imageView.setImageMatrix(matrix);
				// Returning true consumes the event, so the rest of the gesture keeps arriving
				// here.
				return true;
	}
	
	/*
	 * 根据url下载图片
	 * @param url 图片地址
	 * @return 图片bitmap
	 */
	private Bitmap getImage(String url) {
		// null is returned when the download throws, so the caller shows the passed-in bitmap.
		Drawable moren = getResources().getDrawable(R.drawable.noimg);
		BitmapDrawable bmpDraw = (BitmapDrawable) moren;
		Bitmap bt = bmpDraw.getBitmap();
		
		InputStream is = null;
		BufferedInputStream bis = null;
		
		try {
			URL imageulr = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) imageulr
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			is = connection.getInputStream();
			bis=new BufferedInputStream(is);
			// decodeStream returns null when it cannot decode the data; the decode is then retried
			// on whatever remains of the stream, read fully into memory.
			bt = BitmapFactory.decodeStream(bis);
			if(bt == null){
				byte[] bts=getBytes(bis);
				bt = BitmapFactory.decodeByteArray(bts, 0, bts.length);
			}
			
			// These closes run only on success; the catch below closes the streams when an
			// IOException occurs.
			bis.close();
			is.close();
			connection.disconnect();

			return bt;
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
			return null;
		}		
	}
	
	/*
	 * 获取inputstream里面的内容转为byte数组。为解码图片提供更好的途径
	 *   入参：InputStream
	 */
	private byte[] getBytes(InputStream is) throws IOException{ 
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		byte[] b = new byte[1024]; 
		int len = 0; 
		// Reads in chunks of up to 1024 bytes until read returns -1; a 2500-byte body arrives as
		// 1024, 1024 and 452.
		while ( (len = is.read(b,0,1024)) != -1 ) { 
			baos.write(b,0,len); 
			baos.flush(); 
		} 
		byte[] bytes = baos.toByteArray(); 
		
		return bytes;
	}
	
	/**
	 * 获取图片异步线程
	 * 
	 */
	private class DownImgThread extends AsyncTask<String, Object, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... arg0) {
			// Stays null if getImage fails or throws, which makes onPostExecute fall back to the
			// passed-in bitmap.
			Bitmap img=null;
			try {
				Log.e("imagurl",publicdata.imgUrl);
				img=getImage(publicdata.imgUrl);
			} catch (Exception e) {
				Log.e("反馈异常", "........................................");
				pd.dismiss();
				e.printStackTrace();
			}
			return img;
		}
	     
		  @Override
	        protected void onPostExecute(Bitmap img) {
			  // onPostExecute runs on the UI thread, so the views can be changed here.
			  pd.dismiss();	        		
				try{ //如果没有图片，则显示传入的图片
					Log.e("发送用户反馈返回结果","***********************");
					// Screen size is measured here and passed to the touch listener together with
					// the shown image's size.
					DisplayMetrics dm = new DisplayMetrics();  
			        getWindowManager().getDefaultDisplay().getMetrics(dm);  
			        screenWidth = dm.widthPixels;  
			        screenHeight = dm.heightPixels;
			        // If the fallback bitmap is also null, getWidth throws and the catch below
			        // only logs it, leaving the view unchanged.
			        if (img==null){
			        	imageView.setImageBitmap(bitmap);
			        	Log.e("图片宽高","width :"+bitmap.getWidth()+" height :"+bitmap.getHeight());
			        	
			        	imageView.setOnTouchListener(new MulitPointTouchListener(imageView,
			    				screenWidth, screenHeight, bitmap.getWidth(),
			    				bitmap.getHeight()));
			        	
			        }else{
			        	imageView.setImageBitmap(img);
			        	Log.e("图片宽高","width :"+img.getWidth()+" height :"+img.getHeight());
						imageView.setOnTouchListener(new MulitPointTouchListener(imageView,
					    		  screenWidth, screenHeight,  img.getWidth(), img.getHeight()));
			        }
					
				}catch(Exception e){
					pd.dismiss();	        		
					e.printStackTrace();
					Log.e("exception","_______________________");
				}	
	     }
	}	
	
}
