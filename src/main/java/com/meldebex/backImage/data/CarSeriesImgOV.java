package com.meldebex.backImage.data;

/**
 * Holder for one picture of a car series; it has the same members as selectImagelistOV.
 */
public class CarSeriesImgOV extends selectImagelistOV {

}
