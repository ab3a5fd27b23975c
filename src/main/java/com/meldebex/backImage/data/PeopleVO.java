/*
 * Holds a name, car, logoID and bitmap. carseparated returns car, which SeparatorAdapter reads to
 * tell header rows from person rows.
 */
package com.meldebex.backImage.data;

import android.graphics.Bitmap;

public class PeopleVO {
	String name, car, logoID;

	Bitmap img;

	public String getName() {
		return name;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setImg(Bitmap b) {
		this.img = b;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCar(String car) {
		this.car = car;
	}

	public String carseparated() {
		return car;
	}

	public void setLogoID(String logoID) {
		this.logoID = logoID;
	}

	public String getLogoID() {
		return logoID;
	}

}
