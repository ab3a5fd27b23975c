/*
 * Shows the car series list for the brand id passed in the launching Intent and fills it in two
 * stages through static hand-offs to two services. init gives this activity and the brand id to
 * CarSeriesListService's static fields and starts it. The service answers through refresh, which
 * fills viewDataList on the main thread and then hands the same list to
 * CarSeriesImgSectionService. That service's callbacks to setImage attach one bitmap per list
 * position. Picking a row stores the series in publicdata and closes the screen, while back stops
 * both services and reopens select_car_brand.
 */
package com.meldebex.backImage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.meldebex.backImage.Interface.CarList;
import com.meldebex.backImage.data.CarSeriesOV;
import com.meldebex.backImage.data.SeriesAdapter;
import com.meldebex.backImage.data.publicdata;
import com.meldebex.backImage.probe.probe;
import com.meldebex.backImage.service.CarSeriesImgSectionService;
import com.meldebex.backImage.service.CarSeriesListService;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车系
 */
public class select_series extends Activity implements View.OnClickListener,CarList,AdapterView.OnItemClickListener{

	Button backButton;
	ListView seriesListView;
	
	public SeriesAdapter Adapter; //listview适配器
	/**
	 * This is the same list object the adapter was built with in init, so it is changed in place
	 * with add and set and followed by notifyDataSetChanged; assigning a new list here would leave
	 * the ListView showing the old one.
	 */
	public List<Object> viewDataList;//listview 映射对象集合
	/**
	 * Replaced in refresh by the list the service sent; setImage compares positions against its
	 * size to decide when the last image has arrived.
	 */
	List<CarSeriesOV> imagelistOV=new ArrayList<CarSeriesOV>();		//车系图片返回集合
	String brandID;	//汽车品牌id
	CarSeriesOV carSeriesOV;	//当前选中车系对象
	
	ProgressDialog pd;	//提示窗口
	
	@Override
	public void onBackPressed(){
		// Both services were given this activity through static fields, so they are stopped before
		// the brand screen is started.
		exitService();
		// Opens select_car_brand explicitly instead of relying on the back stack, and finish then
		// removes this screen.
		startActivity(new Intent(select_series.this,select_car_brand.class));
		finish(); 
	}
	
	//关闭相关服务：停止获取车系信息,停止下载车系图片
	private void exitService(){
		stopService(new Intent(select_series.this,CarSeriesListService.class));
		stopService(new Intent(select_series.this,CarSeriesImgSectionService.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_serice);
		getData();
		init();
	}
	
	//获取上一个界面传过来的参数
	private void getData(){

		Bundle bl=getIntent().getExtras();
		// The launching Intent must carry extras with a "brandid" string; without any extras bl is
		// null and this line throws.
		brandID=bl.getString("brandid");
		Toast.makeText(this, brandID, 2000).show();
	}
	

	
	/**
	 * 初始化数据
	 */
	private void init(){
		
		imagelistOV=new ArrayList<CarSeriesOV>();
		viewDataList=new ArrayList<Object>();
		
		
		backButton = (Button) findViewById(R.id.selectseries_back_button);
		seriesListView=(ListView)findViewById(R.id.selectseries_listView);
        Adapter = new SeriesAdapter(this,viewDataList,1);  
        seriesListView.setAdapter(Adapter); //显示适配器
		seriesListView.setOnItemClickListener(this);	//选择车系
        
		
		
		backButton.setOnClickListener(this);
		
		pd=new ProgressDialog(this);
		pd.setMessage("加载数据");
		pd.show();
		// The static hand-offs are assigned before startService so they are already in place when
		// the service starts.
		CarSeriesListService.activity=this;	//将当前界面传给服务
		CarSeriesListService.BrandId= brandID; //将品牌id值传给服务
		startService(new Intent(this,CarSeriesListService.class)); //启动服务 		
	}

	@Override
	public void CarListinit() {
		
	}

	@Override
	/*
	 * 获取到车系列表时进行显示
	 * 
	 */
	public void refresh(Object... args) {
		// args[0] is a status flag: "1" means args[1] holds the series list, and any other value
		// is handled as a load failure.
		String arg0=args[0].toString();
		
		if (arg0.equals("1")){		//数据加载成功
			imagelistOV=(ArrayList<CarSeriesOV>)args[1];
			Log.e("车系refresh", "args0 "+arg0+ "list len:"+imagelistOV.size());
			stopService(new Intent(this,CarSeriesListService.class));
			
			// Views and the adapter's list may only be changed on the UI thread, so the work is
			// posted to the main looper whatever thread called refresh.
			Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
            	CarSeriesOV series;
                @Override
                public void run() {
                
                	pd.dismiss();
                	// Each series is appended to viewDataList rather than replacing it, so the
                	// adapter keeps its reference.
                	for (int j=0;j<imagelistOV.size();j++){
                		try{
                			series=imagelistOV.get(j);
                			viewDataList.add(series);	//将设置过数据的对象添加到显示列表中
                		}catch(Exception e){
                			e.printStackTrace();
                		}	                
	                }
                	Adapter.notifyDataSetChanged();          // listview发生改变时通知adapter进行改变
	                // The image service starts only after the rows exist, so each position it
	                // reports already has an entry in viewDataList.
	                CarSeriesImgSectionService.activity=select_series.this;
	                CarSeriesImgSectionService.imagelistOV=imagelistOV;
	                startService(new Intent(select_series.this,CarSeriesImgSectionService.class));
                }
            });
		}else{
			Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                	pd.dismiss();
                	Toast.makeText(select_series.this, "数据加载失败", 2000).show();   
                }
            });			
		}	
		
	}
  
	
	/**
	 * 异步取车系图片
	 */
	@Override
	public void setImage(Object... args) {
		// args[0] is the list position the image belongs to and args[1] is the Bitmap.
		final int len=Integer.parseInt(args[0].toString());
		Log.e("返回车系图片:","图片位置："+len);
		final Bitmap bitmap=(Bitmap)args[1];
		Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
        	CarSeriesOV series;
            @Override
            public void run() {                
            	// Positions past the end of the list are dropped; for example, with 5 rows,
            	// position 7 is ignored.
            	if (len<viewDataList.size()){
            		try{
            			series=(CarSeriesOV)viewDataList.get(len);
            			series.setImg(bitmap);
            			viewDataList.set(len, series);
            			Adapter.notifyDataSetChanged();        		
            		}catch(Exception e){
            			e.printStackTrace();
            		}
            		// Completion is judged by position, not by count: with 5 series the service
            		// stops when position 4 arrives, even if an earlier position has not come in
            		// yet.
            		if (len>=imagelistOV.size()-1){		//下载完成，停止服务
            			stopService(new Intent(select_series.this,CarSeriesImgSectionService.class));
            		}
            	}
            }
        });
	}


	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id==R.id.selectseries_back_button){
			onBackPressed();
		}

	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
		probe.allprode.add(10007);
		// Rows map one-to-one onto viewDataList indexes, since the adapter was built on this list.
		CarSeriesOV carseriesov=(CarSeriesOV)viewDataList.get(index);
		if (carseriesov==null){
			Log.e("item click", "null   "+index);
		}else{
			Log.e("item click:",carseriesov.getSeriesName());
		}
		
		(new publicdata()).setSelectSeriesOV(carseriesov);
		
		(new publicdata()).setNewSelectSeries(true);
		// Calls Activity's own onBackPressed rather than the override, so the services are not
		// stopped and select_car_brand is not restarted; the screen below on the back stack
		// resumes with the choice left in publicdata and flagged as new.
		super.onBackPressed();
		finish();
	}
}
