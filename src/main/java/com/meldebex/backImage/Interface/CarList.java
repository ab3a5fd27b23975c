/*
 * Declares an init callback plus a refresh and an image-update callback, both taking variable
 * arguments.
 */
package com.meldebex.backImage.Interface;

public interface CarList
{
	

	public void CarListinit();
	public void refresh(Object... object);
	//更新图片
	public void setImage(Object... object);

}
