/*
 * Base for the app's UI tests: every test gets a new Host before it runs and closes it afterwards,
 * and the helpers act through that Host. Actions such as click, clickItem and menu step the host
 * for 100 ms afterwards so that posted work runs. Reads such as cells, thumbnails and window only
 * look at what is on screen now, so tests wrap them in host.until to wait for loads.
 * openExteriorPicture chains the helpers from launch to the car picture viewer.
 */
package com.meldebex.backImage;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldebex.backImage.data.SingleModelOV;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

/**
 * Runs each test on a fresh host with the wallpaper API stand-in, and reads screens as a user
 * sees them. Real graphics throughout, so every test shares one sandbox and one stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	/**
	 * The cell texts the hot list and the 宝马3系 exterior type are expected to show, in order.
	 */
	static final List<String> HOT = asList("奥迪A4L", "宝马3系", "宝马X5", "奔驰C级", "丰田凯美瑞", "雪佛兰科鲁兹");
	static final List<String> EXTERIOR = asList("宝马3系外观一", "宝马3系外观二", "宝马3系外观三", "宝马3系外观四");
	Host host;

	@Before
	public void startHost() throws Exception {
		host = new Host();
	}

	@After
	public void closeHost() throws Exception {
		// Ends services, probe threads and activities so nothing runs on into the next test.
		host.close();
	}

	/** Starts the app from its launcher and waits for Bottom with the car tab's hot series. */
	Bottom startApp() {
		host.launch(loading.class);
		return waitForBottom();
	}

	Bottom waitForBottom() {
		// The result of until is not checked: after 15 s the method casts whatever is on top.
		host.until(() -> host.top() instanceof Bottom && cells(grid(tab("tab1"), R.id.car_gridView)).size() > 0, 15000);
		return (Bottom) host.top();
	}

	Activity tab(String tag) {
		Activity top = host.top();
		// Bottom holds its tabs in a LocalActivityManager; the tests use tab1 for the car tab and
		// tab2 for the models tab.
		return top instanceof Bottom ? ((Bottom) top).getLocalActivityManager().getActivity(tag) : null;
	}

	static ViewGroup grid(Activity activity, int id) {
		// A null activity gives a null grid, which cells reads as empty.
		return activity == null ? null : (ViewGroup) activity.findViewById(id);
	}

	/** The texts of the visible cells of a grid or list. */
	static List<String> cells(ViewGroup grid) {
		List<String> texts = new ArrayList<String>();
		// The null check in the loop condition yields an empty list for a missing grid, so until
		// conditions stay false instead of throwing.
		for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
			texts.add(((TextView) grid.getChildAt(i).findViewById(R.id.ItemText)).getText().toString());
		}
		return texts;
	}

	/** Whether every visible cell shows a loaded thumbnail (120 px wide) instead of noimg. */
	static boolean thumbnails(ViewGroup grid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView image = (ImageView) grid.getChildAt(i).findViewById(R.id.ItemImage);
			// Any other width fails the whole check at once.
			if (((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() != 120) {
				return false;
			}
		}
		// An empty grid never counts as loaded.
		return grid.getChildCount() > 0;
	}

	void clickItem(AdapterView<?> list, int position) {
		// getChildAt counts visible children only, so the position is shifted. For example, with
		// position 5 and the first visible position at 3, child 2 is clicked.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		host.pump(100);
	}

	void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		host.pump(100);
	}

	/** Opens 宝马3系 from the hot list and its first exterior picture, loaded with its neighbours. */
	show_image openExteriorPicture() {
		startApp();
		AdapterView<?> grid = (AdapterView<?>) grid(tab("tab1"), R.id.car_gridView);
		// Position 1 of HOT is 宝马3系.
		clickItem(grid, 1);
		host.until(() -> cells(grid).equals(EXTERIOR), 10000);
		// Waits for the counts to appear on the first spinner entry; the result is not asserted.
		host.until(() -> ((Spinner) tab("tab1").findViewById(R.id.car_spinner)).getItemAtPosition(0).toString().contains("张"), 5000);
		clickItem(grid, 0);
		show_image viewer = (show_image) host.top();
		// Type 0 marks a car series picture.
		assertEquals(0, viewer.getIntent().getIntExtra("type", -1));
		// Three ids: the opened picture with the ones before and after it.
		assertTrue(host.until(() -> window(viewer).size() == 3, 10000));
		return viewer;
	}

	List<String> window(show_image viewer) {
		List<String> ids = new ArrayList<String>();
		for (Object item : viewer.viewDataList) {
			ids.add(((SingleModelOV) item).getId());
		}
		return ids;
	}

	String selected(show_image viewer) {
		Gallery gallery = (Gallery) viewer.findViewById(R.id.show_iamge_gallery);
		// The gallery's selected position indexes the current window.
		return window(viewer).get(gallery.getSelectedItemPosition());
	}

	void menu(Activity activity, String title) {
		RoboMenu menu = new RoboMenu(activity);
		// Builds the menu the way the system would, then selects each item whose title matches.
		// When no title matches, nothing happens.
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(menu.getItem(i).getTitle().toString())) {
				activity.onOptionsItemSelected(menu.getItem(i));
			}
		}
		host.pump(100);
	}
}
