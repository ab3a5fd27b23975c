/*
 * Shows the images of one album as a grid, taking the album id and name from the launching intent.
 * On creation it shows a progress dialog and starts CarModelAlbumImgListService, handing it this
 * activity and the id through static fields. The refresh callback then receives the image list and
 * fills one placeholder row per image. Scrolling starts CarModelAlbumImgSectionService for the
 * visible range, and setImage swaps a row's placeholder for its bitmap. imagelistOV and
 * lstImageItem are kept index-aligned across these methods, and tapping a cell opens show_image.
 */
package com.meldebex.backImage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.meldebex.backImage.Interface.CarList;
import com.meldebex.backImage.data.CarImageAdapter;
import com.meldebex.backImage.data.publicdata;
import com.meldebex.backImage.data.selectImagelistOV;
import com.meldebex.backImage.service.CarModelAlbumImgListService;
import com.meldebex.backImage.service.CarModelAlbumImgSectionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModelAlbum extends Activity implements OnClickListener, CarList,
		OnItemClickListener, OnScrollListener {

	GridView gridView;
	ProgressDialog pd;

	Button backButton;
	String id;
	String name;

	ArrayList<HashMap<String, Object>> lstImageItem;
	SimpleAdapter saImageItems;
	CarImageAdapter carImageAdapter;

	List<selectImagelistOV> imagelistOV = new ArrayList<selectImagelistOV>();
	TextView nameTextView;
	TextView numTextView;

	selectImagelistOV selectImagelistOV;
	BitmapDrawable bmpDraw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modelalbum);

		getData();
		init();
	}

	/**
	 * If reading the extras throws, for instance when the intent has no extras bundle, id and name
	 * fall back to empty strings so that init can still run.
	 */
	private void getData() {

		try {
			id = getIntent().getExtras().getString("id");
			name = getIntent().getExtras().getString("name");

		} catch (Exception e) {
			e.printStackTrace();
			id = "";
			name = "";
		}
	}

	private void init() {

		backButton = (Button) findViewById(R.id.modelalbum_back_button);
		nameTextView = (TextView) findViewById(R.id.modelalbum_name_textView);
		numTextView = (TextView) findViewById(R.id.modelalbum_imgnum_textView);
		gridView = (GridView) findViewById(R.id.modelalbum_gridView);

		// One placeholder drawable is shared by every grid cell until that cell's own bitmap
		// arrives in setImage.
		bmpDraw = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.noimg);
		lstImageItem = new ArrayList<HashMap<String, Object>>();

		pd = new ProgressDialog(this);
		pd.setMessage("正在加载数据");
		pd.show();

		// The list service receives its caller and the album id through static fields, so these
		// must be set before startService.
		CarModelAlbumImgListService.activity = this;
		CarModelAlbumImgListService.id = id;
		startService(new Intent(this, CarModelAlbumImgListService.class));
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(this);

		// Shows at most the first 10 characters: a 14-character name is cut to its first 10.
		if (name.length() <= 10)
			nameTextView.setText(name);
		else
			nameTextView.setText(name.substring(0, 10));

		backButton.setOnClickListener(this);
	}

	@Override
	public void CarListinit() {

	}

	/**
	 * args[0] "1" means args[1] is the image list; anything else is a load failure. The view
	 * updates are posted to the main looper, so they run on the UI thread whichever thread calls
	 * this.
	 */
	@Override
	public void refresh(Object... args) {
		if (!args[0].toString().equals("1")) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					pd.dismiss();
					Toast.makeText(ModelAlbum.this, "数据加载失败", 2000).show();
				}
			});
			return;
		}

		// This same list object is later handed to the section service in onScroll and indexed by
		// setImage and onItemClick.
		imagelistOV = (List<selectImagelistOV>) args[1];
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {

				numTextView.setText(getResources().getString(R.string.all)
						+ imagelistOV.size()
						+ getResources().getString(R.string.number_img));

				// Clearing first makes a repeated refresh rebuild the rows rather than append to
				// them; row i of lstImageItem describes element i of imagelistOV, which setImage
				// relies on.
				lstImageItem.clear();
				for (int i = 0; i < imagelistOV.size(); i++) {

					HashMap<String, Object> map = new HashMap<String, Object>();
					selectImagelistOV silOV = imagelistOV.get(i);

					// ==================数据所用================
					// 导入默认图标
					map.put("ItemImage", bmpDraw);
					map.put("ItemText", silOV.getName());

					lstImageItem.add(map);

				}
				pd.dismiss();

				// Only the first result makes the adapter and attaches it to the grid.
				if(gridView.getAdapter()==null) {
					carImageAdapter = new CarImageAdapter(ModelAlbum.this,
							lstImageItem);
					gridView.setAdapter(carImageAdapter);
				}
				else
					carImageAdapter.notifyDataSetChanged();

			}

		});
		Log.e("refresh", imagelistOV.size() + " ");

	}

	/**
	 * bit[0] is the row index and bit[1] the downloaded bitmap; a null bitmap leaves the row as it
	 * was. The row's map is replaced rather than edited. carImageAdapter is created only in
	 * refresh, so this needs refresh's posted update to have run first.
	 */
	@Override
	public void setImage(Object... bit) {

		final int len = Integer.parseInt(bit[0].toString());
		final Bitmap bitmap = (Bitmap) bit[1];

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {

				if (bitmap != null) {
					HashMap<String, Object> map = new HashMap<String, Object>();

					selectImagelistOV silOV = imagelistOV.get(len);
					silOV.setDown(true);
					imagelistOV.set(len, silOV);
					BitmapDrawable db = new BitmapDrawable(bitmap);
					map.put("ItemImage", db);
					map.put("ItemText", silOV.getName());
					lstImageItem.set(len, map);
					carImageAdapter.notifyDataSetChanged();
					Log.e("获取图片:", len + "");
				}

			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// arg2 is the clicked grid position, which matches the index in imagelistOV because the
		// rows are built in list order.
		selectImagelistOV silOV = imagelistOV.get(arg2);
		Intent showImage = new Intent(this, show_image.class);
		showImage.putExtra("type", publicdata.MODEL);
		showImage.putExtra("id", silOV.getId());
		showImage.putExtra("name", name);
		showImage.putExtra("size", imagelistOV.size());

		startActivity(showImage);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int VisibleItemCount, int totalItemCount) {
		// Runs only when rows are visible, so an empty grid starts nothing. The range end is
		// exclusive: firstVisibleItem 4 with 6 visible gives start 4 and end 10. Each scroll call
		// starts the service again with the new range.
		if (VisibleItemCount > 0) {
			Log.e("滚动", "firstVisibleItem" + firstVisibleItem
					+ " VisibleItemCount" + VisibleItemCount + " totalItemCount"
					+ totalItemCount);
			CarModelAlbumImgSectionService.activity = this;
			CarModelAlbumImgSectionService.imagelistOV = imagelistOV;
			CarModelAlbumImgSectionService.start = firstVisibleItem;
			CarModelAlbumImgSectionService.end = firstVisibleItem
					+ VisibleItemCount;

			startService(new Intent(this, CarModelAlbumImgSectionService.class));

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modelalbum_back_button:
			this.onBackPressed();
			break;

		}
	}

	@Override
	public void onBackPressed() {
		// Both services are stopped on every back path, including the back button, which routes
		// here.
		stopService(new Intent(this, CarModelAlbumImgSectionService.class));
		stopService(new Intent(this, CarModelAlbumImgListService.class));

		super.onBackPressed();
	}

}
