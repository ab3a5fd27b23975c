/*
 * Holds a logo's name, URL and id as strings. Unlike DownLogo it keeps the URL rather than a
 * bitmap.
 */
package com.meldebex.backImage.data;

public class LogoImage {
	String logoname, logoUrl, logoID;

	public void setLogoname(String logoname) {
		this.logoname = logoname;
	}

	public String getLogoname() {
		return logoname;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoID(String logoID) {
		this.logoID = logoID;
	}

	public String getLogoID() {
		return logoID;
	}

}
