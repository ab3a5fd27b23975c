/*
 * Drives the catalogue as a user would, against the data WallpaperServer serves: hot series and
 * their picture types, brand and series choice, the picture viewer, wallpaper setting, model
 * albums and the usage log. Failure cases stop the server inside try and start it again in
 * finally, so later tests still find it running. Tests that check a screen loads only once clear
 * Host.server.requests just before the action and then count what was asked for.
 */
package com.meldebex.backImage;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.meldebex.backImage.data.SingleModelOV;


import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CatalogueTest extends AppTestBase {

	/** The hot series get the stand-in's thumbnails in place of noimg. */
	@Test
	public void hotSeriesGetThumbnails() {
		// startApp has already waited for non-empty cells, and all six names arrive in one list,
		// so they are compared at once. Thumbnails arrive later and are polled.
		startApp();
		AdapterView<?> grid = (AdapterView<?>) grid(tab("tab1"), R.id.car_gridView);
		assertEquals(HOT, cells(grid));
		assertTrue(host.until(() -> thumbnails(grid), 10000));
	}

	/** With the stand-in not answering, the car tab says the load failed. */
	@Test
	public void hotSeriesLoadFailureIsToasted() throws Exception {
		// Stopped before launch, so the very first hot series request fails.
		Host.stopServer();
		try {
			host.launch(loading.class);
			assertTrue(host.until(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		} finally {
			// Restarted even when an assertion fails, because the server is shared across tests.
			Host.startServer();
		}
	}

	/** A hot series shows its pictures by type, with counts; back-hot returns to the list. */
	@Test
	public void hotSeriesShowsItsPicturesByType() {
		Bottom bottom = startApp();
		Activity car = tab("tab1");
		AdapterView<?> grid = (AdapterView<?>) grid(car, R.id.car_gridView);
		// Position 1 of HOT is 宝马3系.
		clickItem(grid, 1);
		assertTrue(host.until(() -> cells(grid).equals(EXTERIOR), 10000));
		Spinner spinner = (Spinner) car.findViewById(R.id.car_spinner);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// The spinner may first list types without counts, so this polls until the first entry
		// reads 外观, three spaces, 4张.
		assertTrue(host.until(() -> "外观   4张".equals(spinner.getItemAtPosition(0)), 5000));
		// The four counts add up to 4 + 2 + 1 + 0 = 7, the number the series list shows for 宝马3系.
		assertEquals(asList("外观   4张", "内饰   2张", "细节   1张", "车展   0张"),
				asList(spinner.getItemAtPosition(0), spinner.getItemAtPosition(1),
						spinner.getItemAtPosition(2), spinner.getItemAtPosition(3)));
		assertTrue(host.until(() -> thumbnails(grid), 10000));

		// Choosing the second type, 内饰, replaces the grid with that type's two pictures.
		spinner.setSelection(1);
		assertTrue(host.until(() -> cells(grid).equals(asList("宝马3系内饰一", "宝马3系内饰二")), 10000));

		// The back-hot button on Bottom restores the hot list and hides the spinner.
		click(bottom, R.id.bottom_backhot_imageView);
		assertTrue(host.until(() -> cells(grid).equals(HOT), 10000));
		assertEquals(View.GONE, spinner.getVisibility());

		// Cleared so that the check below counts only the requests made for 奥迪A4L, series 11.
		Host.server.requests.clear();
		clickItem(grid, 0);
		// 奥迪A4L must open on its first type with its two exterior pictures, even though 宝马3系 was
		// last left on its second type.
		assertLoadedOnceOnFirstType(car, "11", asList("奥迪A4L外观一", "奥迪A4L外观二"));
	}

	/** Brands by letter, a brand's series with counts, and a series back in the car tab. */
	@Test
	public void chooseByBrandAndSeries() {
		startApp();
		AdapterView<?> grid = (AdapterView<?>) grid(tab("tab1"), R.id.car_gridView);
		// Opening 奥迪A4L and moving to its second type leaves the car tab off the first type, so
		// the series chosen later has to reset it.
		clickItem(grid, 0);
		Spinner spinner = (Spinner) tab("tab1").findViewById(R.id.car_spinner);
		assertTrue(host.until(() -> spinner.getItemAtPosition(0).toString().contains("张"), 10000));
		spinner.setSelection(1);
		assertTrue(host.until(() -> cells(grid).equals(asList("奥迪A4L内饰")), 10000));
		// Opens the brand list, which shows letter headers above the brands.
		click(tab("tab1"), R.id.car_selectcar_button);
		ListView brands = (ListView) host.top().findViewById(R.id.selectbrand_listView);
		// Nine visible rows: four letter headers and five brands.
		assertTrue(host.until(() -> rows(brands, R.id.brandlist_top_textveiw, R.id.brandlist_name_textView, 0).size() == 9, 10000));
		assertEquals(asList("[A]", "奥迪", "[B]", "宝马", "奔驰", "[F]", "丰田", "[X]", "雪佛兰"),
				rows(brands, R.id.brandlist_top_textveiw, R.id.brandlist_name_textView, 0));
		// Header rows are disabled, so only brand rows take clicks.
		assertFalse(brands.getAdapter().isEnabled(0));
		assertTrue(brands.getAdapter().isEnabled(1));
		// Position 3 is 宝马, after [A], 奥迪 and [B].
		clickItem(brands, 3);
		assertTrue(host.top() instanceof select_series);
		ListView series = (ListView) host.top().findViewById(R.id.selectseries_listView);
		assertTrue(host.until(() -> rows(series, R.id.serieslist_top_textveiw, R.id.serieslist_name_textView,
				R.id.serieslist_num_textView).size() == 3, 10000));
		assertEquals(asList("[宝马]", "宝马3系 7张", "宝马X5 1张"), rows(series,
				R.id.serieslist_top_textveiw, R.id.serieslist_name_textView, R.id.serieslist_num_textView));
		assertFalse(series.getAdapter().isEnabled(0));
		assertTrue(series.getAdapter().isEnabled(1));
		// Cleared so that only the requests for opening 宝马3系, series 21, are counted.
		Host.server.requests.clear();
		// Position 1 is 宝马3系, under the [宝马] header.
		clickItem(series, 1);
		// Bottom is on top again once a series is chosen.
		assertTrue(host.top() instanceof Bottom);
		Activity car = tab("tab1");
		// The car tab's select button now shows the chosen series name.
		assertEquals("宝马3系", ((TextView) car.findViewById(R.id.car_selectcar_button)).getText().toString());
		assertLoadedOnceOnFirstType(car, "21", EXTERIOR);
	}

	/** A series just opened (requests cleared before) was asked for once, and shows its first type's pictures under it. */
	void assertLoadedOnceOnFirstType(Activity car, String series, List<String> pictures) {
		Spinner spinner = (Spinner) car.findViewById(R.id.car_spinner);
		assertTrue(host.until(() -> cells(grid(car, R.id.car_gridView)).equals(pictures)
				&& spinner.getItemAtPosition(0).toString().contains("张"), 10000));
		// Half a second more gives any second request time to arrive before the count.
		host.pump(500);
		assertEquals(1, WeiboTest.requests("act=catesub_pic&id=" + series + "&").size());
		// The spinner must be back on its first type.
		assertEquals(0, spinner.getSelectedItemPosition());
		// Checked again after the wait, so a late reload cannot have replaced the pictures.
		assertEquals(pictures, cells(grid(car, R.id.car_gridView)));
	}

	/** A picture opens with its next and previous, moves right and left, and is saved. */
	@Test
	public void pictureViewerMovesAndSaves() throws Exception {
		// Opens 宝马3系's first exterior picture, id 2101.
		show_image viewer = openExteriorPicture();
		Gallery gallery = (Gallery) viewer.findViewById(R.id.show_iamge_gallery);
		// The window wraps around: the picture before the first is the last one, 2104, so the
		// opened picture sits in the middle.
		assertEquals(asList("2104", "2101", "2102"), window(viewer));
		assertEquals(1, gallery.getSelectedItemPosition());

		// Moving right shifts the window by one, to 2101, 2102, 2103, and selects the middle,
		// 2102.
		click(viewer, R.id.showImage_right_imageButton);
		assertTrue(host.until(() -> window(viewer).equals(asList("2101", "2102", "2103")), 10000));
		assertEquals("2102", selected(viewer));
		// Moving left restores the first window and selects 2101.
		click(viewer, R.id.showImage_left_imageButton);
		assertTrue(host.until(() -> window(viewer).equals(asList("2104", "2101", "2102")), 10000));
		assertEquals("2101", selected(viewer));

		menu(viewer, "保存图片");
		// Saved pictures go into MeldebexImage on external storage, which Host marks as mounted.
		File saved = new File(Environment.getExternalStorageDirectory(), "MeldebexImage");
		assertTrue(host.until(() -> saved.list() != null && saved.list().length == 1, 5000));
		// The unescaped dot matches any one character, here the numeral that ends the picture
		// name, as in 宝马3系外观一2101.jpg.
		assertTrue(saved.list()[0].matches("宝马3系外观.2101\\.jpg"));
		// The file must hold exactly the bytes Bitmap2Bytes makes from the middle item's bitmap,
		// the picture on screen.
		assertArrayEquals(show_image.Bitmap2Bytes(((SingleModelOV) viewer.viewDataList.get(1)).getImg()),
				Files.readAllBytes(saved.listFiles()[0].toPath()));
	}

	/** When the picture can't be had, set-back and share open nothing and saving says it failed. */
	@Test
	public void pictureViewerWithoutPicture() throws Exception {
		startApp();
		AdapterView<?> grid = (AdapterView<?>) grid(tab("tab1"), R.id.car_gridView);
		clickItem(grid, 1);
		assertTrue(host.until(() -> cells(grid).equals(EXTERIOR), 10000));
		host.until(() -> ((Spinner) tab("tab1").findViewById(R.id.car_spinner)).getItemAtPosition(0).toString().contains("张"), 5000);
		// Stopped after the pictures and counts have loaded, so only the viewer's download fails.
		Host.stopServer();
		try {
			clickItem(grid, 0);
			show_image viewer = (show_image) host.top();
			assertTrue(host.until(() -> "图片读取错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
			// Set-back and share open nothing, so the viewer stays on top.
			click(viewer, R.id.showImage_setback_imageButton);
			menu(viewer, "分享到新浪微博");
			assertEquals(viewer, host.top());
			menu(viewer, "保存图片");
			// Read at once, because menu has already pumped the looper for 100 ms.
			assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
		} finally {
			Host.startServer();
		}
	}

	/** Set-back shows the big picture, sets it as the wallpaper and saves it. */
	@Test
	public void setWallpaperAndSave() {
		show_image viewer = openExteriorPicture();
		click(viewer, R.id.showImage_setback_imageButton);
		assertTrue(host.top() instanceof set_back);
		Activity setBack = host.top();
		ImageView image = (ImageView) setBack.findViewById(R.id.set_back_imageView);
		// Polls until the image is the 480 px wide big picture rather than the 120 px thumbnail.
		assertTrue(host.until(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 480, 10000));

		click(setBack, R.id.set_back_set_imageButton);
		// Checked right after the click, so setting the wallpaper has to finish within that
		// click's 100 ms of stepping.
		assertEquals("壁纸设置成功", ShadowToast.getTextOfLatestToast());
		// The WallpaperManager shadow keeps the bitmap set for the system wallpaper.
		assertNotNull(shadowOf(WallpaperManager.getInstance(setBack)).getBitmap(WallpaperManager.FLAG_SYSTEM));

		click(setBack, R.id.set_back_save_button);
		// Listed once without polling, so the save has to finish within the click's stepping.
		String[] saved = new File(Environment.getExternalStorageDirectory(), "MeldebexImage").list();
		assertEquals(1, saved.length);
		// Unlike the viewer's save, only the ending of the file name is checked here.
		assertTrue(saved[0].endsWith(" .jpg"));
	}

	/** When the big picture can't be downloaded, set-back shows the viewer's picture. */
	@Test
	public void setWallpaperShowsThePictureWhenTheDownloadFails() throws Exception {
		show_image viewer = openExteriorPicture();
		// Index 1 of the window is the picture on screen.
		Bitmap shown = ((SingleModelOV) viewer.viewDataList.get(1)).getImg();
		Host.stopServer();
		try {
			click(viewer, R.id.showImage_setback_imageButton);
			ImageView image = (ImageView) host.top().findViewById(R.id.set_back_imageView);
			// Compared by identity: set_back must show that very Bitmap object, not a new
			// download.
			assertTrue(host.until(() -> image.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) image.getDrawable()).getBitmap() == shown, 10000));
		} finally {
			Host.startServer();
		}
	}

	/** The models tab lists albums; an album shows its pictures; a picture opens as a model. */
	@Test
	public void modelAlbumsAndTheirPictures() {
		Bottom bottom = startApp();
		// The second tab button brings up tab2, the model albums.
		click(bottom, R.id.main_tab_button_1);
		AdapterView<?> albums = (AdapterView<?>) grid(tab("tab2"), R.id.model_gridView);
		assertTrue(host.until(() -> cells(albums).equals(asList("车展模特", "街拍车模", "赛道女郎")), 10000));
		clickItem(albums, 0);
		assertTrue(host.top() instanceof ModelAlbum);
		Activity album = host.top();
		AdapterView<?> pictures = (AdapterView<?>) grid(album, R.id.modelalbum_gridView);
		assertTrue(host.until(() -> cells(pictures).size() == 3, 10000));
		assertEquals(asList("车展模特一", "车展模特二", "车展模特三"), cells(pictures));
		// The album header states the number of pictures.
		assertEquals("共3张图片", ((TextView) album.findViewById(R.id.modelalbum_imgnum_textView)).getText().toString());

		clickItem(pictures, 1);
		assertTrue(host.top() instanceof show_image);
		show_image viewer = (show_image) host.top();
		// Type 1 marks a model picture, where the car series viewer gets 0.
		assertEquals(1, viewer.getIntent().getIntExtra("type", 0));
		// Clicking position 1 gives 502 with its neighbours 501 and 503.
		assertTrue(host.until(() -> window(viewer).equals(asList("501", "502", "503")), 10000));
		// The clicked picture was fetched by a POST carrying its own id.
		assertTrue(Host.server.requests.contains("POST /wallpaper/interface.php?act=modelpic&id=502"));
	}

	/** With the stand-in not answering, an album says the load failed. */
	@Test
	public void modelAlbumLoadFailureIsToasted() throws Exception {
		Bottom bottom = startApp();
		click(bottom, R.id.main_tab_button_1);
		AdapterView<?> albums = (AdapterView<?>) grid(tab("tab2"), R.id.model_gridView);
		// The album list loads before the server stops, so only the album's own load fails.
		assertTrue(host.until(() -> albums.getChildCount() == 3, 10000));
		Host.stopServer();
		try {
			clickItem(albums, 0);
			assertTrue(host.top() instanceof ModelAlbum);
			assertTrue(host.until(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		} finally {
			Host.startServer();
		}
	}

	/** Clicks recorded by the screens reach the usage log as GETs with source and device. */
	@Test
	public void clicksReachTheUsageLog() {
		Bottom bottom = startApp();
		click(bottom, R.id.setting_Button);
		// Backing out of the settings screen returns to Bottom for the next click.
		host.top().onBackPressed();
		host.pump(100);
		click(bottom, R.id.main_tab_button_1);
		AdapterView<?> albums = (AdapterView<?>) grid(tab("tab2"), R.id.model_gridView);
		assertTrue(host.until(() -> albums.getChildCount() == 3, 10000));
		clickItem(albums, 0);
		// Each event is polled on its own, since these log requests arrive asynchronously.
		for (String event : asList("carimage", "setting", "girlimage", "selectindexcar")) {
			// Each hit carries the source and the device id that Host gives the telephony service.
			String hit = "GET /wallpaper/android/" + event + "?cf=autopaper.example&id=" + Host.DEVICE_ID;
			assertTrue(event, host.until(() -> Host.server.requests.contains(hit), 10000));
		}
	}

	/** Visible list rows: "[header]", or the name and, where given, the count. */
	static List<String> rows(ListView list, int header, int name, int count) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView top = (TextView) row.findViewById(header);
			// A visible header marks a section row; otherwise the row is a named item.
			if (top.getVisibility() == View.VISIBLE) {
				rows.add("[" + top.getText() + "]");
			} else {
				String text = ((TextView) row.findViewById(name)).getText().toString();
				// A count id of 0 means the rows have no count view, as in the brand list.
				rows.add(count == 0 ? text : text + " " + ((TextView) row.findViewById(count)).getText());
			}
		}
		return rows;
	}
}
