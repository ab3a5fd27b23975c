/*
 * All three fields are static, so every instance shares one id, name and num array, and a setter
 * called on one instance changes what every instance returns.
 */
package com.meldebex.backImage.data;

public class CarSeriesPicNumOV {
	static String id, name;
	static int num[];

	public void setNum(int[] num) {
		CarSeriesPicNumOV.num = num;
	}
	public void setId(String id) {
		CarSeriesPicNumOV.id = id;
	}

	public void setName(String name) {
		CarSeriesPicNumOV.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int[] getNum() {
		return num;
	}
	

}
