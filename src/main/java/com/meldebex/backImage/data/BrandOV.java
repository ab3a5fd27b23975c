/*
 * Plain holder for one brand entry: id, name, seller count, alfa, image URL and litter as strings,
 * plus a bitmap. Setters store values as given, with no checks. BradnAdapter draws an entry with a
 * non-empty litter as a header and otherwise shows logoname and img.
 */
package com.meldebex.backImage.data;

import android.graphics.Bitmap;

public class BrandOV {
	String logoid, logoname, sellercount, alfa, imgurl,litter;
	Bitmap img;

	public void setImg(Bitmap img) {
		this.img = img;
	}

	public Bitmap getImg() {
		return img;
	}
	public void setLitter(String litter) {
		this.litter = litter;
	}

	public void setAlfa(String alfa) {
		this.alfa = alfa;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setLogoid(String logoid) {
		this.logoid = logoid;
	}

	public void setLogoname(String logoname) {
		this.logoname = logoname;
	}

	public void setSellercount(String sellercount) {
		this.sellercount = sellercount;
	}

	public String getAlfa() {
		return alfa;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getLitter() {
		return litter;
	}

	public String getLogoid() {
		return logoid;
	}

	public String getLogoname() {
		return logoname;
	}

	public String getSellercount() {
		return sellercount;
	}

}
