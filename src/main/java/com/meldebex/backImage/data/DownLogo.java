/*
 * Pairs a logo bitmap with its name and id. Setters store values as given, with no checks.
 */
package com.meldebex.backImage.data;

import android.graphics.Bitmap;

public class DownLogo {
	Bitmap logoBitmap;
	String logoname, logoID;

	public void setLogoBitmap(Bitmap logoBitmap) {
		this.logoBitmap = logoBitmap;
	}
	public Bitmap getLogoBitmap() {
		return logoBitmap;
	}
	public void setLogoname(String logoname) {
		this.logoname = logoname;
	}
	public String getLogoname() {
		return logoname;
	}
	public void setLogoID(String logoID) {
		this.logoID = logoID;
	}

	public String getLogoID() {
		return logoID;
	}
}
