/*
 * A single Robolectric test of the launch path, built on AppTestBase helpers. It checks the
 * activity chain and the service start-up, then reads the labels in the car tab's grid.
 */
package com.meldebex.backImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meldebex.backImage.probe.probe;

import java.util.Arrays;

import org.junit.Test;

public class StartTest extends AppTestBase {

	/** The splash opens Bottom, finishes, starts the probe; the car tab is Bottom's child. */
	@Test
	public void launcherOpensBottomWithHotSeriesInTheCarTab() {
		loading splash = host.launch(loading.class);
		Bottom bottom = waitForBottom();
		assertNotNull(bottom);
		assertTrue(splash.isFinishing());
		assertNotNull(host.service(probe.class));
		Activity car = tab("tab1");
		assertTrue(car instanceof car);
		assertSame(bottom, car.getParent());
		// assertEquals on lists compares in order, so a grid that holds the same names in another
		// order also fails.
		assertEquals(Arrays.asList("奥迪A4L", "宝马3系", "宝马X5", "奔驰C级", "丰田凯美瑞", "雪佛兰科鲁兹"),
				cells(grid(car, R.id.car_gridView)));
	}
}
