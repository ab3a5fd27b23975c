/*
 * Shows a grid of car models inside a parent activity and fills it in two stages. First, init
 * starts CarModelImgListService, which calls refresh with a status and the model list; refresh
 * then fills placeholder tiles. Later, scrolling hands the visible index range to
 * CarModelImgSectionService, which calls setImage once per downloaded picture. setImage replaces
 * the tile at that index. Both callbacks post their UI work to the main looper. imagelistOV and
 * lstImageItem must stay index-aligned, because setImage and onItemClick both index by position.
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.meldebex.backImage.Interface.CarList;
import com.meldebex.backImage.data.CarImageAdapter;
import com.meldebex.backImage.data.selectImagelistOV;
import com.meldebex.backImage.probe.probe;
import com.meldebex.backImage.service.CarModelImgListService;
import com.meldebex.backImage.service.CarModelImgSectionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 壁纸>型号
 */
public class model extends Activity implements OnClickListener, CarList,
		OnItemClickListener,OnScrollListener {
	GridView gridView;
	ImageView backhot;
	ProgressDialog pd;
	BitmapDrawable bmpDraw;
	SimpleAdapter saImageItems;

	CarImageAdapter carImageAdapter;
	
	selectImagelistOV selectImagelistOV;
	List<selectImagelistOV> imagelistOV = new ArrayList<selectImagelistOV>();
	ArrayList<HashMap<String, Object>> lstImageItem;

	@Override
	protected void onResume() {
		backhot.setVisibility(View.GONE);
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.model);
		init();
	}

	@Override
	protected void onPause() {
		// Stops image downloads for the visible range whenever the screen is left; the next scroll
		// event starts the service again.
		stopService(new Intent(model.this, CarModelImgSectionService.class));
		super.onPause();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		gridView = (GridView) findViewById(R.id.model_gridView);
		bmpDraw = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.noimg);
		// The back image lives in the parent activity's layout, so this screen needs a parent;
		// getParent() is used directly.
		backhot = (ImageView) this.getParent().findViewById(
				R.id.bottom_backhot_imageView);
		backhot.setVisibility(View.GONE);
		 lstImageItem = new ArrayList<HashMap<String, Object>>();
		pd = new ProgressDialog(this);
		pd.setMessage("正在加载数据");
		pd.show();

		// The service reports back through this static reference, so it is set before
		// startService.
		CarModelImgListService.activity = this;
		startService(new Intent(this, CarModelImgListService.class));
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... objects) {
		// A status of "1" means success with the list in objects[1]; any other status only
		// dismisses the dialog and shows the failure toast.
		if (objects[0].toString().equals("1")) {
			stopService(new Intent(model.this, CarModelImgListService.class));
			imagelistOV = (List<selectImagelistOV>) objects[1];
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < imagelistOV.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();

						selectImagelistOV silOV = imagelistOV.get(i);
						// Every tile starts with the noimg drawable; setImage swaps in the real
						// picture later by index.
						map.put("ItemImage", bmpDraw);// 默认图片
						map.put("ItemText", silOV.getName());// 型号名称
						lstImageItem.add(map);
					}
					pd.dismiss();

					carImageAdapter = new CarImageAdapter(model.this, lstImageItem);
					
					if (gridView.getAdapter() == null) {
						gridView.setAdapter(carImageAdapter);
					} else {
						carImageAdapter.notifyDataSetChanged();
					}

				}
			});

		} else {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					pd.dismiss();
					Toast.makeText(model.this, "数据加载失败", 2000).show();
				}
			});

		}
		// This log runs on the calling thread, before the posted work has run.
		Log.e("refresh", imagelistOV.size() + " ");
	}
	
	@Override
	public void setImage(Object... objects) {
		// objects[0] is the tile index and objects[1] the bitmap; a null bitmap leaves the
		// placeholder in place.
		final int len = Integer.parseInt(objects[0].toString());
		final Bitmap bitmap = (Bitmap) objects[1];
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (bitmap != null) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					
					selectImagelistOV silOV = imagelistOV.get(len);
					// The flag is set on the shared record, and the same list object is handed to
					// CarModelImgSectionService in onScroll.
					silOV.setDown(true);
					//将已经获取的信息设置到imagelist上
					imagelistOV.set(len, silOV);

					BitmapDrawable db = new BitmapDrawable(bitmap);
					map.put("ItemImage", db);// 下载的图片
					map.put("ItemText", silOV.getName());// 型号名称
					
					// Replacing the map at the same index keeps the grid order; that index must
					// already exist in lstImageItem.
					lstImageItem.set(len, map);
					
					carImageAdapter.notifyDataSetChanged();
					Log.e("获取图片:", len + "");
				}

			}
		});
	}

	@Override
	public void onClick(View arg0) {
		
		
	}

	@Override
	public void CarListinit() {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		probe.allprode.add(10005);
		selectImagelistOV selectImagelistOV = imagelistOV.get(arg2);
		Intent intent = new Intent(this,ModelAlbum.class);
		// ModelAlbum receives the model's id and name as the "id" and "name" extras.
		intent.putExtra("id", selectImagelistOV.getId());
		intent.putExtra("name", selectImagelistOV.getName());
		startActivity(intent);
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int VisibleItemCount, int totalItemCount) {
		// Calls with no visible tiles are skipped, so the service is only started with a non-empty
		// range.
		if (VisibleItemCount > 0) {
			Log.e("滚动", "firstVisibleItem" + firstVisibleItem
					+ " VisibleItemCount" + VisibleItemCount
					+ " totalItemCount" + totalItemCount);
			CarModelImgSectionService.activity = this;
			CarModelImgSectionService.imagelistOV = imagelistOV;
			CarModelImgSectionService.start = firstVisibleItem;
			// For example, first 4 with 6 visible gives start 4 and end 10.
			CarModelImgSectionService.end = firstVisibleItem + VisibleItemCount;
			// The static fields are rewritten on every scroll event before the service is started.
			startService(new Intent(this,CarModelImgSectionService.class));
		
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
