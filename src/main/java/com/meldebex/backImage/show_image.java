/*
 * Shows a model's pictures in a swipeable Gallery backed by a sliding window of at most three
 * SingleModelOV entries, fetching one picture at a time through the DownSigleModelImg service. The
 * activity gives the service its id, type and itself through the service's static fields. Results
 * arrive in setImage, which posts to the main thread and adds the model to the end or the front of
 * viewDataList according to leftright. It keeps requesting neighbours until the window holds
 * three. Selecting the first or last gallery item drops the far end and fetches the next neighbour
 * through rithtImage or leftImage, anchored on the singleModelOV field. Buttons and menu items set
 * the selected picture as the background, save it to external storage, or share it to Sina Weibo.
 */
package com.meldebex.backImage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldebex.backImage.Interface.CarList;
import com.meldebex.backImage.data.SingleModelOV;
import com.meldebex.backImage.data.publicdata;
import com.meldebex.backImage.data.showImageAdapter;
import com.meldebex.backImage.probe.probe;
import com.meldebex.backImage.service.DownSigleModelImg;
import com.shaccp.logic.IWeiboActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class show_image extends Activity implements View.OnClickListener,CarList, IWeiboActivity,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener {
	Button backButton;
	Button moreButton;
	Button leftButton;
	Button rightButton;
	Button setbackButton;

	TextView titleTextView;

	String id;

	int type;

	String name;

	Gallery gallery;

	RelativeLayout topLayout, bottomLayout;

	/**
	 * Anchor model for the next fetch: rithtImage and leftImage read its next or previous id, so
	 * callers must point it at the right list entry first, and setImage replaces it with each
	 * received model.
	 */
	SingleModelOV singleModelOV = new SingleModelOV();
	showImageAdapter Adapter;
	/**
	 * Items shown by the gallery adapter, ordered left to right; setImage and onItemSelected keep
	 * it at three entries once it is filled.
	 */
	List<Object> viewDataList = new ArrayList<Object>();

	ProgressDialog pd;

	int location = 2;

	/**
	 * Direction of the pending download: true appends the result to viewDataList, false inserts it
	 * at index 0.
	 */
	boolean leftright = true;

	/**
	 * Compared with viewDataList's size: the window only slides while it holds fewer items than
	 * this total, so with a total of three or less it never slides.
	 */
	int size;// 总共有几张图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.show_image);
		getdata();
		init();
	}

	/** 获得传过来的值 */
	private void getdata() {

		// getExtras must not be null, and the caller must supply id, type, name and size.
		id = getIntent().getExtras().getString("id");
		type = getIntent().getExtras().getInt("type");
		name = getIntent().getExtras().getString("name");
		// The full name is published before truncation, and only the title shows the shortened
		// form; for example, a 20-character name displays its first 15 characters.
		publicdata.selectCarimageName = name;
		if ((name.length() != 0) && (name.length() > 15)) {
			name = name.substring(0, 15);
		}
		size = getIntent().getExtras().getInt("size");
	}

	/** 初始化 */
	private void init() {
		backButton = (Button) findViewById(R.id.showImag_back_Button);
		moreButton = (Button) findViewById(R.id.showImage_more_Button);
		leftButton = (Button) findViewById(R.id.showImage_left_imageButton);
		rightButton = (Button) findViewById(R.id.showImage_right_imageButton);
		setbackButton = (Button) findViewById(R.id.showImage_setback_imageButton);

		titleTextView = (TextView) findViewById(R.id.show_image_title_textView);

		gallery = (Gallery) findViewById(R.id.show_iamge_gallery);

		topLayout = (RelativeLayout) findViewById(R.id.showimage_top_relativelayout);
		bottomLayout = (RelativeLayout) findViewById(R.id.showimage_bottom_relativeLayout);

		titleTextView.setText(name);

		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		setbackButton.setOnClickListener(this);

		/** 配置下载图片服务数据 */
		DownSigleModelImg.activity=this;
		// The service is configured only through these static fields, so they are set before it is
		// started below.
		DownSigleModelImg.id=id;
		DownSigleModelImg.type=type;

		Adapter = new showImageAdapter(this, viewDataList, 1);
		gallery.setAdapter(Adapter);

		gallery.setOnItemClickListener(this);
		gallery.setOnItemSelectedListener(this);

		/** 初始化等待框对象 */
		pd = new ProgressDialog(this);
		pd.setMessage("正在加载图片");
		// Dismissed in setImage once the first picture or an error arrives.
		pd.show();

		// Empty until setImage stores the first received model.
		singleModelOV = new SingleModelOV();
		/** 启动下载图片服务 */
		startService(new Intent(this, DownSigleModelImg.class));

	}

	public void onClick(View arg0) {
		int ChildId = arg0.getId();
		if (ChildId == R.id.showImag_back_Button) {
			this.onBackPressed();
		} else if (ChildId == R.id.showImage_more_Button) {
			openOptionsMenu();
		} else if (ChildId == R.id.showImage_setback_imageButton) {
			/** 将图设为背景图片 */
			setBack();
		} else if (ChildId == R.id.showImage_left_imageButton) {
			// The buttons only move the selection within bounds; onItemSelected then decides
			// whether to fetch another picture.
			if (gallery.getSelectedItemPosition() > 0)
				gallery.setSelection(gallery.getSelectedItemPosition() - 1);
		} else if (ChildId == R.id.showImage_right_imageButton) {
			if (gallery.getSelectedItemPosition() < (gallery.getCount() - 1)) {
				gallery.setSelection(gallery.getSelectedItemPosition() + 1);
			}
		}
	}

	/** 加载下一张图片 */
	private void rithtImage() {
		if (singleModelOV != null) {
			
			/** 初始化等待框对象 */
			pd = new ProgressDialog(this);
			pd.setMessage("正在加载图片");
			pd.show();
			// getNextID is read before singleModelOV is replaced, because the fresh object has no
			// neighbour ids; the pd field now points at this new dialog, which setImage dismisses.
			DownSigleModelImg.id=singleModelOV .getNextID();
			
			this.id=singleModelOV .getNextID();
			
			singleModelOV = new SingleModelOV();
			
			startService(new Intent(this, DownSigleModelImg.class));
		}
	}

	/** 加载上一张图片 */
	private void leftImage() {

		if (singleModelOV != null) {
			
			/** 初始化等待框对象 */
			pd = new ProgressDialog(this);
			pd.setMessage("正在加载图片");
			pd.show();
			// Mirror of rithtImage using getPrevID; the result is prepended because callers set
			// leftright to false first.
			DownSigleModelImg.id=singleModelOV .getPrevID();
			
			this.id=singleModelOV .getPrevID();
			
			singleModelOV = new SingleModelOV();
			startService(new Intent(this, DownSigleModelImg.class));
		}
	}

	/** 设置顶部栏和底部栏显示隐藏切换 */
	private void setTopBottom() {
		// Both bars are hidden only if both are visible; any mixed state resolves to both being
		// shown.
		boolean b = (topLayout.getVisibility() == View.VISIBLE)
				& (bottomLayout.getVisibility() == View.VISIBLE);
		if (b) {
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else {
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// 通过int i 方式获得menu string
		menu.add(0, 1, 0, this.getResources().getString(
				R.string.look_bigpic_setback));
		menu.add(0, 2, 0, this.getResources().getString(
				R.string.save_image));
		menu.add(0, 3, 0, this.getResources().getString(R.string.share_sinaweibo));
		menu.add(0, 4, 0, this.getResources().getString(R.string.cancel));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int i = item.getItemId();
		// Item ids match those added in onCreateOptionsMenu; item 4 takes no action.
		switch (i) {
		case 1:
			// 查看大图 并设为背景
			setBack();
			break;
		case 2:
			try {
				SingleModelOV singleModelOV = (SingleModelOV) viewDataList.get(gallery
						.getSelectedItemPosition());
				// Saved under the description followed by the id; any failure here, including no
				// selected item (position -1) or a null byte array, lands in the catch below.
				saveMyBitmap(singleModelOV.getDesp() + singleModelOV.getId());
			} catch (Exception e) {
				// No picture shown, no bitmap, or a failed write
				e.printStackTrace();
				pd.dismiss();
				Toast.makeText(this, "图片保存失败", 3000).show();
			}

			break;
		case 3:
			// 转发到新浪微博
			shareToweibo();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/** 将图设为背景图片 */
	private void setBack() {

		// A code is recorded in probe.allprode before the selection check, so it is added even
		// when nothing opens.
		probe.allprode.add(10009);
		/** 将图片设为背景 */
		Intent set_backIntent = new Intent(this, set_back.class);

		// This needs a selected item. With an empty list the position is -1 and nothing opens.
		if (gallery.getSelectedItemPosition() < 0) {
			return;
		}
		SingleModelOV singleModelOV = (SingleModelOV) viewDataList.get(gallery
				.getSelectedItemPosition());

		// The set_back screen receives the bitmap and its URL through publicdata static fields,
		// not through the intent.
		publicdata.showBitmap = singleModelOV.getImg();
		publicdata.imgUrl = singleModelOV.getImgurl();

		startActivity(set_backIntent);
	}

	/** 分享到新浪微博 */
	private void shareToweibo() {

		/** 向统计对象添加分享图片 */
		probe.allprode.add(10011);

		if (gallery.getSelectedItemPosition() < 0) {
			return;
		}
		SingleModelOV singleModelOV = (SingleModelOV) viewDataList.get(gallery
				.getSelectedItemPosition());

		publicdata.showBitmap = singleModelOV.getImg();
		String token = publicdata.getToken(this);
		String tokensecret = publicdata.getTokensecret(this);
		// Both token parts must be non-null and non-empty; otherwise the oauth screen opens with
		// an extra naming share_to_weibo.
		if ((token != null) && (!token.equals("")) && (tokensecret != null)
				&& (!tokensecret.equals(""))) {

			startActivity(new Intent(this, share_to_weibo.class));

		} else {
			Intent i = new Intent(this, oauth.class);
			i.putExtra("activity", "share_to_weibo");
			startActivity(i);
		}
	}

	/**
	 * 保存图片到sd卡
	 * 
	 * @param bitName
	 * @throws IOException
	 */
	public void saveMyBitmap(String bitName) throws IOException {

		// Without mounted external storage nothing is written, and only a toast appears.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			pd.setMessage("正在保存图片");
			pd.show();

			File sdCardDir = Environment.getExternalStorageDirectory();

			// The MeldebexImage folder is created on first save.
			File file = new File(sdCardDir.getPath() + "/MeldebexImage");
			if (!file.exists()) {
				file.mkdirs();
			}
			File f = new File(file, bitName + ".jpg");
			// Opening the stream creates the file; the finally block closes it even if the write
			// throws, and the exception then reaches the caller.
			FileOutputStream fos = new FileOutputStream(f);
			try {
				SingleModelOV singleModelOV = (SingleModelOV) viewDataList.get(gallery
						.getSelectedItemPosition());
				fos.write(Bitmap2Bytes(singleModelOV.getImg()));
			} finally {
				fos.close();
			}

			pd.dismiss();

			Toast.makeText(this, "图片保存成功", 3000).show();
		} else {
			Toast.makeText(this, "没有SD卡", 2000).show();
		}
	}

	/**
	 * 将Bitmap转换成字节流
	 * 
	 * @param bm
	 * @return
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encoded as PNG, which ignores the quality argument; returns null if compression fails,
		// and a null bm throws.
		if (bm.compress(Bitmap.CompressFormat.PNG, 0, baos)) {
			return baos.toByteArray();
		}
		return null;
	}

	/** 将图片保存到文件 */
	private void saveImage() {
		try {
			// Writes the current singleModelOV image as JPEG at quality 80; errors are only
			// printed.
			File myCaptureFile = new File("aaaa.jpg");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			singleModelOV.getImg().compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void CarListinit() {

	}

	@Override
	public void refresh(Object... obj) {

	}

	@Override
	public void setImage(Object... obj) {
		Log.e("显示图片", " 接收到数据  ");
		// Only a first argument of "1" counts as success, with the model in obj[1]; anything else
		// dismisses the dialog and shows a read error.
		if (obj[0].toString().equals("1")) {
			Log.e("显示图片", "****************************");
			singleModelOV = new SingleModelOV();

			singleModelOV = (SingleModelOV) obj[1];

			// Posting to the main looper makes the list, adapter and dialog changes on the UI
			// thread, whatever thread calls setImage.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				public void run() {

					Bitmap bitmap = singleModelOV.getImg();
					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					// A null bitmap only triggers a toast; the model is still added to the list.
					if (bitmap == null) {
						drawable = (BitmapDrawable) getResources().getDrawable(
								R.drawable.button);

						Toast.makeText(show_image.this, "图片为空", 2000).show();
					}

					if (leftright) {
						viewDataList.add(singleModelOV);
					} else {

						viewDataList.add(0, singleModelOV);
						// Selecting index 1 keeps the previously first item selected after the
						// prepend.
						gallery.setSelection(1);
					}

					Adapter.notifyDataSetChanged();

					pd.dismiss();
					// Initial fill, with first picture X: the list [X] fetches X's next, Y, giving
					// [X,Y]. At size 2 it anchors on X and fetches X's previous, W, giving [W,X,Y]
					// with X selected. At three entries no further fetch starts here.
					if (viewDataList.size() == 1) {
						leftright = true;
						rithtImage();
					} else {
						if (viewDataList.size() < 3) {
							singleModelOV = (SingleModelOV) viewDataList.get(0);
							leftright = false;
							leftImage();
						}
					}

				}
			});
		} else {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				public void run() {
					pd.dismiss();
					Log.e("显示图片", "eeeeeeeeeeeeeeeeeee");
					Toast.makeText(show_image.this, "图片读取错误", 2000).show();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		stopService(new Intent(this, DownSigleModelImg.class));
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void weiboinit() {

	}

	@Override
	public void weiborefresh(Object... obj) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		setTopBottom();
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		Log.e("arg2", "" + arg2 + " " + viewDataList.size());

		// Example with size 10 and list [A,B,C]: selecting C at index 2 anchors on C, drops A and
		// fetches D, giving [B,C,D]. Selecting A at index 0 instead anchors on A, drops C and
		// prepends A's previous picture. Both conditions use non-short-circuit &, so every operand
		// is evaluated.
		if (((arg2 == viewDataList.size() - 1) & (viewDataList.size() > 2))
				& (viewDataList.size() < size)) {
			// 从左往右
			// 加载图片
			singleModelOV = (SingleModelOV) viewDataList
					.get(viewDataList.size() - 1);
			viewDataList.remove(0);
			Adapter.notifyDataSetChanged();
			leftright = true;
			rithtImage();

			Log.e("图片下载一张", "...................");
		} else {
			// 从右往左
			if (((arg2 == 0) & (viewDataList.size() > 2))
					& (viewDataList.size() < size)) {

				// 上一张
				singleModelOV = (SingleModelOV) viewDataList.get(0);
				viewDataList.remove(viewDataList.size() - 1);
				Adapter.notifyDataSetChanged();
				leftright = false;
				leftImage();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// Shown whenever the gallery reports that nothing is selected.
		Toast.makeText(show_image.this, "no select", 3000).show();

	}
}
