/*
 * MainService calls weiborefresh on the main thread for every screen in its allActivity list.
 */
package com.shaccp.logic;

/**
 * A screen that MainService answers: weiborefresh gets the result code (publicdata LOGINWEIBO,
 * NEWWEIBO or ERRORWEIBO) first and the result second.
 */
public interface IWeiboActivity {
	public void weiboinit();

	public void weiborefresh(Object... obj);
}
