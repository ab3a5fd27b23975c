/*
 * A mutable bean whose fields have package access, so classes of this package can read them
 * directly. bigpic and picurl can be set but have no getter here.
 */
package com.meldebex.backImage.data;

/**
 * Holder for one entry of a picture list (hot series, model, album picture). down is true once
 * its thumbnail has been loaded, so the section services skip it.
 */
public class selectImagelistOV {
	String id, name, pic, bigpic, picurl;
	/**
	 * Starts false, so a new entry counts as not yet loaded.
	 */
	boolean down;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setBigpic(String bigpic) {
		this.bigpic = bigpic;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public void setDown(boolean down) {
		this.down = down;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public boolean getDown() {
		return down;
	}

}
