/*
 * Runs as a started service that reports usage events to a logging server in the background.
 * Callers append event codes to the static synchronized list allprode. onStart launches one
 * polling thread, which once a second takes the head code, maps it to a URL, removes it and sends
 * a GET with the download source and device id appended. Codes with no mapping are removed without
 * a request, and the thread stops only when isrun is cleared.
 */
package com.meldebex.backImage.probe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.meldebex.backImage.data.publicdata;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class probe extends Service {

	/**
	 * Pending event codes, oldest first; the synchronized wrapper lets UI code append while the
	 * poller reads and removes.
	 */
	public static List<Integer> allprode = Collections.synchronizedList(new ArrayList<Integer>());// 所有探针

	public final static int SETTING = 10001;// 点击了设置按钮

	public final static int CARBUTTON = 10002;// 点击了汽车选项

	public final static int MODELBUTTON = 10003;// 点击了车模选项

	public final static int SELECTCAR = 10004;// 选择了车型

	public final static int CLICKIMG = 10005;// 点击了图片

	public final static int SELECTBRAND = 10006;// 选择了品牌

	public final static int SELECTSERIES = 10007;// 选择了车系

	public final static int SELECTIMAGE = 10008;// 点击了车型图片

	public final static int CREATEBACK = 10009;// 生成了壁纸

	public final static int SETBACK = 10010;// 设置了壁纸

	public final static int SHAREWEIBO = 10011;// 分享微博

	public final static int SENDWEIBO = 10012;// 发送微博

	/**
	 * Checked by the poller on each loop turn; once it is false the thread ends, and a thread
	 * started by a later onStart exits at once unless the flag is set back to true.
	 */
	public static boolean isrun = true;

	private static Thread poller;

	public probe() {
		super();
	}

	@Override
	public IBinder onBind(Intent arg0) {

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
		// onStart starts the polling thread unless one still runs, so one thread reads the shared
		// list.
		if (poller == null || !poller.isAlive()) {
			poller = new prodeRun();
			poller.start();
		}
		super.onStart(intent, startId);
	}

	class prodeRun extends Thread {
		public prodeRun() {
		}

		@Override
		public void run() {
			while (isrun) {
				// Handles at most one event per second, so a burst of n codes takes about n
				// seconds to drain.
				if (allprode.size() > 0) {
					Integer re = allprode.get(0);
					doprode(re);
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
			super.run();
		}

		/**
		 * 上报一次探针事件
		 * 
		 * @param re
		 */
		private void doprode(Integer re) {

			Log.e("doprode", "-----------------" + re + "------------------");

			String Url = null;

			switch (re) {

			case SETTING:
				Url = "http://mobilelog.autopaper.example/wallpaper/android/setting?cf=";
				Log.e("探针", "-------------设置按钮-----------------");
				break;

			case CARBUTTON:
				Url = "http://mobilelog.autopaper.example/wallpaper/android/carimage?cf=";
				Log.e("探针", "-------------汽车选项-----------------");
				break;
			case MODELBUTTON:
				Url = "http://mobilelog.autopaper.example/wallpaper/android/girlimage?cf=";
				Log.e("探针", "-------------车模选项-----------------");
				break;
			case SELECTCAR:
				Url = "http://mobilelog.autopaper.example/wallpaper/android/selectcar?cf=";
				Log.e("探针", "-------------车型选择-----------------");

				break;
			case CLICKIMG:// 点击爱车封面选择车型
				Url = "http://mobilelog.autopaper.example/wallpaper/android/selectindexcar?cf=";
				Log.e("探针", "-------------点击图片-----------------");
				break;
			case SELECTBRAND:
				Url = "http://mobilelog.autopaper.example/wallpaper/android/selectlogo?cf=";
				Log.e("探针", "-------------选择品牌-----------------");
				break;
			case SELECTSERIES:
				Url = "http://mobilelog.autopaper.example/wallpaper/android/selectseries?cf=";
				Log.e("探针", "-------------选择车系-----------------");
				break;
			case SELECTIMAGE:
				Url = "http://mobilelog.autopaper.example/wallpaper/android/selectimage?cf=";
				Log.e("探针", "-------------车系图片-----------------");
				break;
			case CREATEBACK:
				Url = "http://mobilelog.autopaper.example/wallpaper/android/createpaper?cf=";
				Log.e("探针", "-------------生成壁纸-----------------");
				break;
			case SETBACK:
				Url = "http://mobilelog.autopaper.example/wallpaper/android/saveimage?cf=";
				Log.e("探针", "------------ 设置壁纸-----------------");
				break;
			case SHAREWEIBO:
				Url = "http://mobilelog.autopaper.example/wallpaper/android/weibo?cf=";
				Log.e("探针", "-------------分享微博-----------------");
				break;
			case SENDWEIBO:
				Url = "http://mobilelog.autopaper.example/wallpaper/android/sendweibo?cf=";
				Log.e("探针", "-------------发送微博-----------------");
				break;

			default:
				Log.e("探针", "-------------错误代码-----------------");
				break;
			}

			// re is an Integer, so remove(Object) is chosen over remove(int) and drops the first
			// element equal to re, which is the head just read; [10005, 10001] becomes [10001].
			// Removing before the null check also drops unknown codes, so they are not read again
			// on every turn.
			allprode.remove(re);

			if (Url == null || Url.equals(""))
				return;
			// Each URL ends in cf=, so the source string fills that parameter; the id from getIMEI
			// follows, and a null id is appended as the text "null".
			Url = Url + new publicdata().getFromDown() + "&id="
					+ new publicdata().getIMEI(probe.this);

			try {
				URL myurl = new URL(Url);
				HttpURLConnection conn = (HttpURLConnection) myurl
						.openConnection();
				conn.setDoInput(true);
				// Only the response status matters: the stream is opened and closed unread, and an
				// error status makes getInputStream throw, which the catch below logs.
				conn.connect();
				InputStream is = conn.getInputStream();
				is.close();
			} catch (Exception e) {
				Log.e("探针", ".................。。。。。。。。。。。。。。。");
				e.printStackTrace();

			}

		}
	};

}
