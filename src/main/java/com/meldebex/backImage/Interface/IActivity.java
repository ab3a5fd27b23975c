/*
 * Declares an init method and a refresh callback with variable arguments for an activity.
 */
package com.meldebex.backImage.Interface;

public interface IActivity {
	public void IActivityinit();	
	public void refresh(Object... object);

}
