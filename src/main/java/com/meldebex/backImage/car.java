/*
 * Shows a grid of car image tiles in two modes: a hot list of car series and, once a series is
 * chosen, that series' pictures, filtered by a picture-type spinner. Each load is done by a
 * service: the activity first sets the service's static fields, then calls startService. The
 * services report back through the CarList and CarSeriesList callbacks. Those callbacks post all
 * view work to a main-looper Handler. isHot selects the mode and decides which callbacks are acted
 * on. lstImageItem is the shared tile list: it is filled with placeholder tiles first, and each
 * slot is replaced as its bitmap arrives. The chosen series is kept in publicdata so other code
 * can read it.
 */
package com.meldebex.backImage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.meldebex.backImage.Interface.CarList;
import com.meldebex.backImage.Interface.CarSeriesList;
import com.meldebex.backImage.carseies.service.SelectCarSeriesImgListService;
import com.meldebex.backImage.carseies.service.SelectCarSeriesImgSectionService;
import com.meldebex.backImage.data.CarImageAdapter;
import com.meldebex.backImage.data.CarSeriesImgOV;
import com.meldebex.backImage.data.CarSeriesOV;
import com.meldebex.backImage.data.CarSeriesPicNumOV;
import com.meldebex.backImage.data.publicdata;
import com.meldebex.backImage.data.selectImagelistOV;
import com.meldebex.backImage.probe.probe;
import com.meldebex.backImage.service.HotCarImgListService;
import com.meldebex.backImage.service.HotCarImgSectionService;
import com.meldebex.backImage.view.MySpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class car extends Activity implements View.OnClickListener,CarList ,AdapterView.OnItemClickListener ,AbsListView.OnScrollListener,CarSeriesList,  AdapterView.OnItemSelectedListener{
	
	
	/**
	 * Looked up in the parent activity's layout, not this one, so this activity must run inside a
	 * parent activity; with no parent, getParent() returns null and init fails.
	 */
	ImageView backhot; //返回热门状态
	Button select_brand_Button;
	GridView gridView;
	/**
	 * Placeholder image every tile shows until its own bitmap arrives.
	 */
	BitmapDrawable bmpDraw;
 
	CarImageAdapter carImageAdapter;
	/**
	 * Tile maps with keys "ItemImage" and "ItemText". Index i always matches index i of
	 * imagelistOV in hot mode, or of carSerieslistOV in series mode, because every fill loop and
	 * image callback writes by the same index.
	 */
	ArrayList<HashMap<String, Object>> lstImageItem;
	SimpleAdapter saImageItems;
	selectImagelistOV selectImagelistOV;
	/**
	 * Hot series entries from refresh. The same list object is handed to HotCarImgSectionService,
	 * so changes made here are seen there.
	 */
	List<selectImagelistOV> imagelistOV=new ArrayList<selectImagelistOV>();
	/**
	 * Pictures of the chosen series, set by CarSeriesrefresh and shared by reference with
	 * SelectCarSeriesImgSectionService.
	 */
	List<CarSeriesImgOV> carSerieslistOV=new ArrayList<CarSeriesImgOV>();
	
	ProgressDialog pd;
	/**
	 * True while the grid shows hot series and false while it shows one series' pictures; each
	 * callback checks it and ignores results meant for the other mode.
	 */
	boolean isHot=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car);
		init();
		 
	}
	@Override
	protected void onPause() {
		Log.e("汽车图片", "onpause");
		// Stops the visible-range image loader when the screen leaves the foreground; onScroll
		// starts it again once the grid is shown and scrolled.
		stopService(new Intent(this,HotCarImgSectionService.class));
		 
		super.onPause();
	}
	@Override
	protected void onRestart() {
		
		Log.e("汽车图片", "onRestart");
		// Nothing is reloaded unless the shared flag reports a new series choice; the flag is
		// cleared at once, so a later restart does not load the same series again.
		if(!new publicdata().getNewSelectSeries())
		{
			super.onRestart();

		}
		else {
			/*************设置车系名称********************/
			new publicdata().setNewSelectSeries(false);
			CarSeriesOV series=new publicdata().getSelectSeriesOV();
			String str;
			// A missing series or an empty series name only resets the button text to the prompt;
			// the mode and the grid stay as they were.
			if(series==null)
			{
				Log.e("车系:","seies null");
				 str=getResources().getString(R.string.for_brand_select);
			}
			else {
			str=series.getSeriesName();
			if(str==null||str.equals(""))
			{
				Log.e("车系:","carseies null");
				str=getResources().getString(R.string.for_brand_select);
			}
			else {
				 
				/***************spinner**********************/
				String[]  typenum= getResources().getStringArray(R.array.type_num); 
				backhot.setVisibility(View.VISIBLE);
				this.abbreviation= getResources().getStringArray(R.array.type); 
				typeAdapter = new ArrayAdapter<String>(this,R.layout.spinner_textcolor_white,abbreviation);
				typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	 
				spinner.setVisibility(View.VISIBLE);
				spinner.setAdapter(typeAdapter); 
				/***************service*****加载车系图片******************/
				stopService(new Intent(this,HotCarImgListService.class));
				stopService(new Intent(this,HotCarImgSectionService.class));
				isHot=false;
				lstImageItem.clear();
				carImageAdapter = new CarImageAdapter(this, lstImageItem);
				carImageAdapter.notifyDataSetChanged();
				
				SelectCarSeriesImgListService.activity=this;
				SelectCarSeriesImgListService.seriesID=series.getSeriesID();
				// Records the position being loaded, so onItemSelected does not reload it when the
				// spinner reports that same position again.
				spinnerSelect=spinner.getSelectedItemPosition();
				SelectCarSeriesImgListService.typeID=typenum[spinner.getSelectedItemPosition()];
				startService(new Intent(this,SelectCarSeriesImgListService.class));
			}
			}
			select_brand_Button.setText(str);
			super.onRestart();
		}
	}
	@Override
	protected void onResume() {
		//选择车系取消按钮
		if(!isHot)
		{
			backhot.setVisibility(View.VISIBLE);
		}
		else {
			backhot.setVisibility(View.GONE);
		}
		super.onResume();
	}
	private void init()
	{
		select_brand_Button=(Button) findViewById(R.id.car_selectcar_button);
		select_brand_Button.setText(getResources().getString(R.string.for_brand_select));
		spinner=(MySpinner)findViewById(R.id.car_spinner);
		
		backhot=(ImageView)getParent().findViewById(R.id.bottom_backhot_imageView);
		backhot.setVisibility(ImageView.GONE);//热门取消按钮
		spinner.setVisibility(View.GONE);
		spinner.setOnItemSelectedListener(this);
  
		select_brand_Button.setOnClickListener(this);
		backhot.setOnClickListener(this);
		gridView = (GridView)findViewById(R.id.car_gridView);
	 
		bmpDraw = (BitmapDrawable)getResources().getDrawable(R.drawable.noimg);
		lstImageItem = new ArrayList<HashMap<String, Object>>();
		// Stays on screen until refresh dismisses it, on either success or failure.
		pd=new ProgressDialog(this);
		pd.setMessage("正在加载数据");
		pd.show();
		//开启service
		HotCarImgListService.activity=this;
		startService(new Intent(this,HotCarImgListService.class));
		
		abbreviation= getResources().getStringArray(R.array.type); 
		gridView.setOnItemClickListener(car.this);
		gridView.setOnScrollListener(car.this);
	
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_selectcar_button:
			// Records an event code in probe.allprode before the brand picker opens.
			probe.allprode.add(10004);
			startActivity(new Intent(this,select_car_brand.class));

			break;
		case R.id.bottom_backhot_imageView:
			// Set before restarting the hot service, so series list and image callbacks are
			// dropped from here on.
			isHot=true;
			stopService(new Intent(this,SelectCarSeriesImgListService.class));
			
			HotCarImgListService.activity=this;
			pd.show();
			startService(new Intent(this,HotCarImgListService.class));
			 
			backhot.setVisibility(View.GONE);
			spinner.setVisibility(View.GONE);
			lstImageItem.clear();
			carImageAdapter = new CarImageAdapter(this, lstImageItem);
			carImageAdapter.notifyDataSetChanged();
			select_brand_Button.setText(getResources().getString(R.string.for_brand_select));
		break;
		}
	}
	@Override
	public void refresh(Object... msg) {
		// msg[0] equal to "1" means success, with the selectImagelistOV list in msg[1]; any other
		// value is a failure and only dismisses the dialog and shows a toast.
		if(msg[0].toString().equals("1"))
		{
		stopService(new Intent(this,HotCarImgListService.class));
		
		 // Assigned on the calling thread before the post; the runnable reads the field when it
		 // runs, so it always builds from the latest list.
		 imagelistOV=(List<selectImagelistOV>) msg[1];
		 

		 Handler handler = new Handler(Looper.getMainLooper());
		 handler.post(new Runnable() {
				@Override
				public void run() {
					lstImageItem.clear();//清除以前的数据
					// The adapter is cleared here, so the null check below always takes the
					// setAdapter branch and the grid is rebuilt from the new adapter.
					gridView.setAdapter(null);
					// Each entry gets a placeholder tile with its name; real images come later
					// through setImage, one index at a time.
					for(int i = 0;i < imagelistOV.size();i++)
					{
						HashMap<String, Object> map = new HashMap<String, Object>();
						selectImagelistOV silOV = imagelistOV.get(i);
						
						map.put("ItemImage", bmpDraw);
						map.put("ItemText", silOV.getName());
						
						lstImageItem.add(map);
				  
					}
					 
					pd.dismiss();
					
					carImageAdapter=new CarImageAdapter(car.this, lstImageItem);
					
					
					if(gridView.getAdapter()==null)
					{
						 
						gridView.setAdapter(carImageAdapter);
					}
					else {
						carImageAdapter.notifyDataSetChanged();
					}
					 
				}
			});
		}
		else {
			
			 Handler handler = new Handler(Looper.getMainLooper());
			 handler.post(new Runnable() {
			@Override
			public void run() {
				pd.dismiss();
				 Toast.makeText(car.this, "数据加载失败", 2000).show();
			}
			 });
			 
		}
		// On failure this logs the size of the list kept from the previous success.
		Log.e("refresh", imagelistOV.size()+" ");
	}
	//图片回调
	@Override
	public void setImage(Object... msg) {
		// msg[0] is the tile index as text and msg[1] the Bitmap; in series mode the call is
		// ignored, so a late hot image cannot overwrite a series tile.
		if(isHot) {
		final int len=Integer.parseInt(msg[0].toString());
		// Only indexes inside the current list pass; for example, with 12 entries, 12 and -1
		// return here and 0 through 11 go on.
		if(!(imagelistOV.size()>len&&len>=0)){
			return;
		}
		final Bitmap bitmap = (Bitmap)msg[1];
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
			 
				if(bitmap!=null)
				{
					// Catches exceptions such as an index that no longer fits, because the lists
					// can change between the range check and the posted run.
					try {
						
					
					HashMap<String, Object> map = new HashMap<String, Object>();
					selectImagelistOV silOV = imagelistOV.get(len);
					// The entry is marked downloaded and written back to the same index.
					silOV.setDown(true);

					imagelistOV.set(len, silOV);
					BitmapDrawable db=new BitmapDrawable(bitmap);
					map.put("ItemImage", db);
					map.put("ItemText", silOV.getName());
					// Replaces the map at the same index, so the tile order stays in line with
					// imagelistOV.
					lstImageItem.set(len, map);
					
					carImageAdapter.notifyDataSetChanged();
					Log.e("获取图片:", len+"");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				 
			}
		});
		}
	}
	@Override
	public void CarListinit() {
	 
		
	}
	/***********************车系区：***************************************/
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// In hot mode a click chooses that series and switches to series mode; in series mode it
		// opens the picture viewer at the clicked picture.
		if(isHot)
	{
		probe.allprode.add(10005);
		backhot.setVisibility(View.VISIBLE);
		CarSeriesOV selectSeriesOV=new CarSeriesOV();
		 
		// arg2 indexes imagelistOV directly, because the tiles were built from it in the same
		// order.
		selectImagelistOV selectImagelistOV=imagelistOV.get(arg2);
		//保存车系
		selectSeriesOV.setSeriesID(selectImagelistOV.getId());
		selectSeriesOV.setSeriesName(selectImagelistOV.getName());
		// Stored in publicdata so onItemSelected can read the series ID when the picture type
		// changes later.
		new publicdata().setSelectSeriesOV(selectSeriesOV);
		 
		
		select_brand_Button.setText(selectImagelistOV.getName());
		 
		 abbreviation= getResources().getStringArray(R.array.type); 
		 
		 typeAdapter = new ArrayAdapter<String>(this,R.layout.spinner_textcolor_white,abbreviation);
		 
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	 
		spinner.setVisibility(View.VISIBLE);
		spinner.setAdapter(typeAdapter); 
		 
		Toast.makeText(car.this, selectImagelistOV.getName(), 2000).show();
		 
		// All four loaders from both modes are stopped before the switch, so no earlier request
		// keeps sending images into the cleared grid.
		stopService(new Intent(this,HotCarImgListService.class));
		stopService(new Intent(this,HotCarImgSectionService.class));
		
		//点击车系时，停止加载车系列表
		stopService(new Intent(this,SelectCarSeriesImgListService.class));
		stopService(new Intent(this,SelectCarSeriesImgSectionService.class));
		
		// Set before the service starts, so CarSeriesrefresh and CarSeriesImage accept its
		// results.
		isHot=false;
		//选择车系，加车系图片
		SelectCarSeriesImgListService.activity=this;
		SelectCarSeriesImgListService.  seriesID=selectImagelistOV.getId();
		// The first load uses a fixed type ID and spinnerSelect resets to position 0, the
		// spinner's first item.
		SelectCarSeriesImgListService.  typeID="10001";
		spinnerSelect=0;
		pd.show();
		lstImageItem.clear();
		carImageAdapter = new CarImageAdapter(this, lstImageItem);
		carImageAdapter.notifyDataSetChanged();
		startService(new Intent(this,SelectCarSeriesImgListService.class));
		

	}
	else {
		probe.allprode.add(10008);
		CarSeriesImgOV selectCarSeriesImgOV=carSerieslistOV.get(arg2);
		
	 
		Intent intent=new Intent(car.this,show_image.class);
		intent.putExtra("type", publicdata.CAR);
		intent.putExtra("id", selectCarSeriesImgOV.getId());
		//区别组图和车身图片的type类型
		String name=spinner.getSelectedItem().toString();
		name=name.substring(0, name.indexOf(" "));
		int spinnerselect=spinner.getSelectedItemPosition();
		// Spinner positions 2 through 5 send the name without the "图片" suffix; every other
		// position adds it.
		if(spinnerselect<=5&&spinnerselect>=2)
		{
			intent.putExtra("name", select_brand_Button.getText()+name);
			 
		}
		else {
			intent.putExtra("name", select_brand_Button.getText()+name+"图片");
		 
		}
		// The viewer receives the picture count of this series along with the clicked picture's
		// id.
		intent.putExtra("size",carSerieslistOV.size());
		startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		 
		// onScroll can also fire for a grid with no visible tiles; those calls start no loader.
		if(visibleItemCount>0)
		{
			if(isHot)
			{
				Log.e("滚动", "firstVisibleItem"+firstVisibleItem+" VisibleItemCount"+visibleItemCount+" totalItemCount"+totalItemCount);
				HotCarImgSectionService.activity=car.this;
				HotCarImgSectionService.imagelistOV=imagelistOV;
				// The range covers the visible tiles; for example, first 6 with 9 visible gives
				// start 6 and end 15. Every scroll call restarts the service with the new range.
				HotCarImgSectionService.start=firstVisibleItem;
				HotCarImgSectionService.end=firstVisibleItem+visibleItemCount;
				startService(new Intent(this,HotCarImgSectionService.class));
			}
			else {
			 
				// In series mode, scroll loading waits until the picture list has arrived.
				if(carSerieslistOV.size()>0)
				{
					Log.e("滚动", "firstVisibleItem"+firstVisibleItem+" VisibleItemCount"+visibleItemCount+" totalItemCount"+totalItemCount);
					SelectCarSeriesImgSectionService.activity=car.this;
					SelectCarSeriesImgSectionService.imagelistOV=carSerieslistOV;
					SelectCarSeriesImgSectionService.start=firstVisibleItem;
					SelectCarSeriesImgSectionService.end=firstVisibleItem+visibleItemCount;
					startService(new Intent(this,SelectCarSeriesImgSectionService.class));
					 
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 
	}

	@Override
	public void CarSeriesListinit() {
		 
		
	}

	@Override
	public void CarSeriesrefresh(Object... msg) {
		// msg[0] "1" carries the picture list, "3" carries the per-type picture counts, and any
		// other value is a failure.
		if(isHot) {
			return;
		}
		String type=msg[0].toString();
		Log.e("车系列表：", "返回内容"+type);
		if(type.equals("1"))
		{
		// Stopped after the list arrives; the same service may still report "3" counts, and these
		// are only acted on while it runs.
		stopService(new Intent(this,SelectCarSeriesImgListService.class));
		
		carSerieslistOV=(List<CarSeriesImgOV>) msg[1];
		 Handler handler = new Handler(Looper.getMainLooper());
		 handler.post(new Runnable() {
				@Override
				public void run() {
					lstImageItem.clear();//清除以前的数据
					gridView.setAdapter(null);
					for(int i = 0;i < carSerieslistOV.size();i++){
						HashMap<String, Object> map = new HashMap<String, Object>();
						CarSeriesImgOV csiOV = carSerieslistOV.get(i);
				
						map.put("ItemImage", bmpDraw);
						map.put("ItemText", csiOV.getName());
						
						lstImageItem.add(map);
					}
					 
					pd.dismiss();
					
					carImageAdapter=new CarImageAdapter(car.this, lstImageItem);
					
					
					if(gridView.getAdapter()==null)
					{
						 
						gridView.setAdapter(carImageAdapter);
					}
					else {
						carImageAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		else if(type.equals("3"))
		{
			// num[i] is the picture count of spinner type i; each count is added to the end of
			// that type's label.
			CarSeriesPicNumOV carSeriesPicNumOV=(CarSeriesPicNumOV) msg[1];
			final int num[]=carSeriesPicNumOV.getNum();
			 Handler handler = new Handler(Looper.getMainLooper());
			 handler.post(new Runnable() {
				@Override
				public void run() {
					// Labels are reloaded from resources each time, so counts from an earlier
					// result are not appended twice.
					abbreviation= getResources().getStringArray(R.array.type); 
					for(int i=0;i<num.length;i++)
					{
						 // For example, a count of 12 adds "   12张" to the label.
						 abbreviation[i]+="   "+num[i]+"张";
						 Log.e("图片张数:",num[i]+"");
					}
					 
					typeAdapter = new ArrayAdapter<String>(car.this,R.layout.spinner_textcolor_white,abbreviation);
					typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
					typeAdapter.notifyDataSetChanged();
					
					// Setting this false just before setAdapter lets onItemSelected treat the
					// event that the new adapter raises as the swallowed first event, so it does
					// not reload.
					spinnerHander=false;//不能去掉reset事件
					
					spinner.setAdapter(typeAdapter); 
					// Restores the type last loaded, so the new labels do not move the spinner
					// back to its first item.
					spinner.setSelection(spinnerSelect);
					
				}
			});
		}
		else {
			
			 Handler handler = new Handler(Looper.getMainLooper());
			 handler.post(new Runnable() {
			@Override
			public void run() {
				pd.dismiss();
				 Toast.makeText(car.this, "数据加载失败", 2000).show();
			}
			 });
			 
		}
	}

	@Override
	public void CarSeriesImage(Object... msg) {
		// Mirrors setImage for series mode: msg[0] is the tile index and msg[1] the Bitmap, and
		// the call is ignored in hot mode.
		if(!isHot) {
		final int len=Integer.parseInt(msg[0].toString());
		// Same bounds rule as setImage, checked against the series picture list.
		if(!(carSerieslistOV.size()>len&&len>=0)){
			return;
		}
		final Bitmap bitmap = (Bitmap)msg[1];
		Log.e("车系图片:", "返回图片"+len);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
			 
				if(bitmap!=null)
				{
					try {
						
					
					HashMap<String, Object> map = new HashMap<String, Object>();
					CarSeriesImgOV silOV = carSerieslistOV.get(len);
					silOV.setDown(true);

					carSerieslistOV.set(len, silOV);
					BitmapDrawable db=new BitmapDrawable(bitmap);
					map.put("ItemImage", db);
					map.put("ItemText", silOV.getName());
					lstImageItem.set(len, map);
					
					carImageAdapter.notifyDataSetChanged();
					Log.e("获取图片:", len+"");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				 
			}
		});
		}
	}
	/******************车系********spinner**********属性************/
	private ArrayAdapter<String> typeAdapter;

	/**
	 * Hidden in hot mode and shown with the type labels once a series is chosen.
	 */
	MySpinner spinner;
	
	
	/**
	 * Array adapter that draws the closed spinner item with blue text at size 30, using the
	 * platform simple_spinner_item layout for both the closed item and its drop-down rows.
	 */
	private class SpinnerAdapter extends ArrayAdapter<String> {
		 
		Context context;
		/**
		 * Kept so getView can read the label text by position.
		 */
		String[] items = new String[] {};
		
		public SpinnerAdapter(final Context context,
				final int textViewResourceId, final String[] objects) {
			super(context, textViewResourceId, objects);
			items = objects;
			this.context = context
					;
			
		}
		
		@Override
		public View getDropDownView(final int position, View convertView,
				final ViewGroup parent) { 
			// A recycled row is reused; a new one is inflated only when none is given.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						android.R.layout.simple_spinner_item, parent, false);
			}
			
			TextView textView = (TextView) convertView
					.findViewById(android.R.id.text1);
			
			textView.setBackgroundColor(R.drawable.select_type_style);
			
			return convertView;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						android.R.layout.simple_spinner_item, parent, false);
			}
			
			TextView textView = (TextView) convertView
					.findViewById(android.R.id.text1);
			// The label comes from the array given to the constructor, by position.
			textView.setText(items[position]);
			textView.setTextColor(Color.BLUE);
			textView.setTextSize(30);
			
			return convertView;
		} 
		
	
	}
	
	
	
	
	/**
	 * False means the next selection event is only a reset and should not reload; CarSeriesrefresh
	 * sets it to false before it replaces the adapter.
	 */
	boolean spinnerHander=false;
	/**
	 * Spinner position of the picture type last requested. onItemSelected checks new positions
	 * against it, and CarSeriesrefresh uses it to restore the selection.
	 */
	int spinnerSelect=0;
	/**
	 * 加载图片说明
	 */
	String[]  abbreviation;
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) { 
		
		// The first selection event after an adapter is set is swallowed: with spinnerHander
		// false, it only sets the flag to true, so that event does not reload. Later selections
		// of another position store it in spinnerSelect and reload that picture type for the
		// chosen series; the layout after a reset raises the current position again, which is no
		// choice.
		if(spinnerHander&&arg2!=spinnerSelect) {
		spinnerSelect=arg2;
		pd.show();
		String[]  arraytypenum= getResources().getStringArray(R.array.type_num); 
		
		// The series is read from publicdata, where onItemClick stored it.
		CarSeriesOV series=new publicdata().getSelectSeriesOV();
		
		SelectCarSeriesImgListService.activity=car.this;
		SelectCarSeriesImgListService.seriesID=series.getSeriesID();
		// The selected position is mapped through type_num to the type ID the service requests.
		SelectCarSeriesImgListService.typeID=arraytypenum[arg2];
		Log.e("onItemSelected", spinner.getItemAtPosition(arg2).toString()+" "+arg2+"array :"+arraytypenum[arg2]);
		startService(new Intent(this,SelectCarSeriesImgListService.class));
		}
		else {
			spinnerHander=true;
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
}
