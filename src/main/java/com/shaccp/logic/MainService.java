/*
 * A single worker thread, started in onCreate, takes the tasks that newTask adds from any thread.
 * It runs each one against the weibo library and posts the code and result to the main looper,
 * which hands them to every screen in allActivity. The queue, the screen list and the logged-in
 * weibo are static, so they outlive any one service instance.
 */
package com.shaccp.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.meldebex.backImage.data.publicdata;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import weibo4andriod.Weibo;
import weibo4andriod.http.ImageItem;

/**
 * Runs queued weibo tasks on its own thread and answers every screen in allActivity on the main
 * thread.
 */
public class MainService extends Service implements Runnable {
	public static Weibo weibo;
	/** The worker threads run while this is true. */
	public static boolean isrun = true;
	public static List<IWeiboActivity> allActivity = new ArrayList<IWeiboActivity>();
	private static BlockingQueue<Task> tasks = new LinkedBlockingQueue<Task>();
	private Thread worker;

	public static void newTask(Task task) {
		tasks.add(task);
	}

	public static void exitApp(IWeiboActivity activity) {
		allActivity.remove(activity);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		worker = new Thread(this);
		worker.start();
	}

	@Override
	public void onDestroy() {
		worker.interrupt();
		super.onDestroy();
	}

	@Override
	public void run() {
		try {
			while (isrun) {
				// Waiting at most one second lets the loop notice isrun turning false. An
				// interrupt from onDestroy throws out of poll and ends the thread.
				Task task = tasks.poll(1, TimeUnit.SECONDS);
				if (task != null) {
					doTask(task);
				}
			}
		} catch (InterruptedException e) {
			Log.e("MainService", "stopped");
		}
	}

	private void doTask(Task task) {
		int code;
		Object result;
		if (task.getTaskID() == Task.LOGIN) {
			code = publicdata.LOGINWEIBO;
			try {
				Weibo login = new Weibo();
				login.setToken((String) task.getTaskParam().get("user"),
						(String) task.getTaskParam().get("pass"));
				result = login.verifyCredentials();
				// Set only after verifyCredentials returns, so a failed login keeps the previous
				// session and is answered as LOGINWEIBO with a null result.
				weibo = login;
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		} else {
			try {
				// Every task ID other than LOGIN posts. With no successful login, weibo is null,
				// and the resulting exception is answered as ERRORWEIBO with its text.
				result = weibo.uploadStatus((String) task.getTaskParam().get("blog"),
						(ImageItem) task.getTaskParam().get("pic"));
				code = publicdata.NEWWEIBO;
			} catch (Exception e) {
				e.printStackTrace();
				result = e.toString();
				code = publicdata.ERRORWEIBO;
			}
		}
		answer(code, result);
	}

	private void answer(final int code, final Object result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Iterating over a copy lets a screen remove itself through exitApp inside
				// weiborefresh without breaking the loop.
				for (IWeiboActivity activity : new ArrayList<IWeiboActivity>(allActivity)) {
					activity.weiborefresh(code, result);
				}
			}
		});
	}
}
