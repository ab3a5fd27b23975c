/*
 * Lists car brands and loads their logos in two passes. init shows a progress dialog and starts
 * CarBrandListService, which calls refresh with a status and the brand list. refresh copies the
 * list into the adapter's viewDataList, then starts CarBrandImgSectionService. That service calls
 * setImage once per logo, by index. Both callbacks post their UI work to the main looper. Back or
 * pause stops both services, and tapping a brand opens select_series for that brand and finishes
 * this screen.
 */
package com.meldebex.backImage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.meldebex.backImage.Interface.CarList;
import com.meldebex.backImage.data.BradnAdapter;
import com.meldebex.backImage.data.BrandOV;
import com.meldebex.backImage.service.CarBrandImgSectionService;
import com.meldebex.backImage.service.CarBrandListService;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸>品牌
 */
public class select_car_brand extends Activity implements CarList,
		OnClickListener, OnItemClickListener {
	ListView brandListView;
	Button backButton;

	public BradnAdapter Adapter;
	public List<Object> viewDataList = new ArrayList<Object>();
	BrandOV carSeriesOV;
	List<BrandOV> imagelistOV = new ArrayList<BrandOV>();
	ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_car_brand);
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		backButton = (Button) findViewById(R.id.selectbrand_back_button);
		backButton.setOnClickListener(this);

		brandListView = (ListView) findViewById(R.id.selectbrand_listView);

		imagelistOV = new ArrayList<BrandOV>();
		viewDataList = new ArrayList<Object>();

		// The adapter stays bound to this viewDataList object; later code only adds to or sets
		// entries in it and then notifies.
		Adapter = new BradnAdapter(this, viewDataList, 1);
		brandListView.setAdapter(Adapter);

		pd = new ProgressDialog(this);
		pd.setMessage("正在加载数据");
		pd.show();

		CarBrandListService.activity = this;
		startService(new Intent(this, CarBrandListService.class));
	}

	@Override
	public void CarListinit() {

	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void refresh(Object... objects) {
		// A status of "1" means success with the brand list in objects[1]; any other status
		// dismisses the dialog and shows the failure toast.
		String args0 = objects[0].toString();
		if (args0.equals("1")) {
			imagelistOV = (ArrayList<BrandOV>) objects[1];
			Log.e("车系refresh", "args0 " + args0 + "list len:"
					+ imagelistOV.size());
			stopService(new Intent(select_car_brand.this,
					CarBrandListService.class));
			Handler handler2 = new Handler(Looper.getMainLooper());
			handler2.post(new Runnable() {
				BrandOV series;

				@Override
				public void run() {
					pd.dismiss();
					for (int j = 0; j < imagelistOV.size(); j++) {
						try {
							series = imagelistOV.get(j);
							viewDataList.add(series);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					Adapter.notifyDataSetChanged();
					// The click listener is attached only after the rows are in the list, so
					// onItemClick never runs against an empty list.
					brandListView.setOnItemClickListener(select_car_brand.this);

					// The image service gets the list through static fields and is started only
					// after the rows exist; it reports each logo back through setImage.
					CarBrandImgSectionService.activity = select_car_brand.this;
					CarBrandImgSectionService.imagelistOV = imagelistOV;
					startService(new Intent(select_car_brand.this,
							CarBrandImgSectionService.class));
				}
			});
		} else {
			Handler handler2 = new Handler(Looper.getMainLooper());
			handler2.post(new Runnable() {

				@Override
				public void run() {
					pd.dismiss();
					Toast.makeText(select_car_brand.this, "数据加载失败", 2000).show();
				}
			});
		}
	}

	@Override
	public void setImage(Object... objects) {
		int len = Integer.parseInt(objects[0].toString());
		Log.e("返回品牌图片:", "图片位置：" + len);
		final int len2 = len;
		final Bitmap bitmap = (Bitmap) objects[1];
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			BrandOV series;

			@Override
			public void run() {
				// Indexes beyond the rows already shown are dropped without effect.
				if (len2 < viewDataList.size()) {
					try {
						series = (BrandOV) viewDataList.get(len2);
						series.setImg(bitmap);
						viewDataList.set(len2, series);
						Adapter.notifyDataSetChanged();
						Log.e("品牌图片", "位置 :" + len2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The service is stopped once the last index arrives: with 12 brands, index 11
					// satisfies 11 >= 11.
					if (len2 >= imagelistOV.size() - 1) {
						stopService(new Intent(select_car_brand.this,
								CarBrandImgSectionService.class));
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		this.exitService();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// Pausing also stops both services, so downloads end when another screen covers this one.
		this.exitService();
		super.onPause();
	}

	/**
	 * 关闭图片加载
	 */
	private void exitService() {
		stopService(new Intent(this, CarBrandImgSectionService.class));
		stopService(new Intent(this, CarBrandListService.class));
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		if (id == backButton.getId()) {
			onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Log.e("click", "brand");
		BrandOV series = (BrandOV) viewDataList.get(arg2);
		Intent intent = new Intent(this, select_series.class);
		// The brand's logoid is what select_series receives as "brandid".
		String brandID = series.getLogoid();
		intent.putExtra("brandid", brandID);
		startActivity(intent);
		// Finishing here means Back from select_series does not return to the brand list.
		this.finish();
	}
}
