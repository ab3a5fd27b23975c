/*
 * Shows the splash layout and starts the probe service on a worker thread. After three seconds it
 * opens Bottom and finishes itself.
 */
package com.meldebex.backImage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.meldebex.backImage.probe.probe;

/**
 * 启动页
 */
public class loading extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.loading);
		new wait().start();
	}

	class wait extends Thread {
		public wait() {
		}

		@Override
		public void run() {
			probe.allprode.add(111);
			startService(new Intent(loading.this, probe.class));
			try {
				sleep(3000);
				startActivity(new Intent(loading.this, Bottom.class));
				// Finishing removes the splash from the back stack, so Back on Bottom does not
				// return here.
				finish();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			super.run();
		}
	}

	/**
	 * Left empty so Back is ignored while the splash waits.
	 */
	@Override
	public void onBackPressed() {

	}
}
