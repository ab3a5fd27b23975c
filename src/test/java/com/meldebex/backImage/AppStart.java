/*
 * Launches loading through Host and steps until Bottom's car tab grid shows at least one cell,
 * waiting up to 20 s. It then lets two more seconds run, prints each cell's text and draws the
 * whole window into a PNG.
 */
package com.meldebex.backImage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does, on the wallpaper API stand-in: `mvn test -Dtest=AppStart`.
 * Prints the car tab's hot series and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host host = new Host();
		host.launch(loading.class);
		// grid(host) is null until Bottom and its tab1 activity exist, so it is checked before its
		// child count is read.
		host.until(() -> host.top() instanceof Bottom && grid(host) != null
				&& grid(host).getChildCount() > 0, 20000);
		host.pump(2000);
		GridView grid = grid(host);
		System.out.println("Screen: " + host.top().getClass().getSimpleName() + ", car tab's hot series:");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// getChildAt covers only laid-out cells; cells beyond them come back null and print as
			// empty lines.
			View cell = grid.getChildAt(i);
			System.out.println("  " + (cell == null ? "" : ((TextView) cell.findViewById(R.id.ItemText)).getText()));
		}
		View screen = host.top().getWindow().getDecorView();
		// The window must be laid out first, because a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Wrote target/screen.png");
		host.close();
	}

	static GridView grid(Host host) {
		if (!(host.top() instanceof Bottom)) {
			return null;
		}
		Activity tab = ((Bottom) host.top()).getLocalActivityManager().getActivity("tab1");
		return tab == null ? null : (GridView) tab.findViewById(R.id.car_gridView);
	}
}
