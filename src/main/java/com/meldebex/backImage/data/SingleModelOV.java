/*
 * Plain holder of string fields (id, desp, imgurl, pic, bigpic, nextID and prevID) plus one
 * Bitmap, each with a getter and setter that store the value as given.
 */
package com.meldebex.backImage.data;

import android.graphics.Bitmap;

public class SingleModelOV {
	String id, desp, imgurl, nextID, prevID,pic,bigpic;
	/**
	 * img is kept apart from imgurl, pic and bigpic. Nothing here derives one from another, so
	 * each must be set on its own.
	 */
	Bitmap img;

	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setBigpic(String bigpic) {
		this.bigpic = bigpic;
	}
	public String getBigpic() {
		return bigpic;
	}
	public String getPic() {
		return pic;
	}
	public void setId(String id) {
		this.id = id;
	}

	public void setDesp(String desp) {
		this.desp = desp;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setNextID(String nextID) {
		this.nextID = nextID;
	}

	public void setPrevID(String prevID) {
		this.prevID = prevID;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}

	public String getId() {
		return id;
	}

	public String getDesp() {
		return desp;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getNextID() {
		return nextID;
	}

	public String getPrevID() {
		return prevID;
	}

	public Bitmap getImg() {
		return img;
	}

}
