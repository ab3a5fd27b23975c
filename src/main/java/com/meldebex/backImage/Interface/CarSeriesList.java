/*
 * Callbacks the car-series services call on their activity: init, refresh with a status code and
 * payload, and per-index image delivery.
 */
package com.meldebex.backImage.Interface;

public interface CarSeriesList 
{
	public void CarSeriesListinit();
	public void CarSeriesrefresh(Object... object);
	public void CarSeriesImage(Object ... object);
    
}
