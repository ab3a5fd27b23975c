/*
 * Plain holder for one car series: brand and series ids and names, picture count, URL and a
 * bitmap, stored as given. SeriesAdapter reads brandID to choose the row kind.
 */
package com.meldebex.backImage.data;

import android.graphics.Bitmap;

public class CarSeriesOV {
	/**
	 * A non-empty brandID makes SeriesAdapter draw brandName as a header; a null or empty brandID
	 * makes it draw seriesName and seriesPicnum instead.
	 */
	String brandID, brandName, seriesID, seriesName, seriesPicnum, seriesUrl;
	Bitmap img;

	public void setImg(Bitmap img) {
		this.img = img;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setBrandID(String brandID) {
		this.brandID = brandID;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setSeriesID(String seriesID) {
		this.seriesID = seriesID;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public void setSeriesPicnum(String seriesPicnum) {
		this.seriesPicnum = seriesPicnum;
	}

	public void setSeriesUrl(String seriesUrl) {
		this.seriesUrl = seriesUrl;
	}

	public String getBrandID() {
		return brandID;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getSeriesID() {
		return seriesID;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public String getSeriesPicnum() {
		return seriesPicnum;
	}

	public String getSeriesUrl() {
		return seriesUrl;
	}

}
