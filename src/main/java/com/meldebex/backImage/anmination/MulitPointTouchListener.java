/*
 * Fits and centres the picture once through an image matrix, then turns touch events into changes
 * of that matrix: one finger drags the picture, and two fingers scale it about their midpoint.
 * Each gesture copies the matrix into savedMatrix when it begins, and every move rebuilds the
 * matrix from that copy, so offset and scale are measured from the start of the gesture rather
 * than added up event by event. Every event ends by giving the matrix to the touched view, which
 * must be an ImageView.
 */
package com.meldebex.backImage.anmination;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

/**
 * Fits the image into the screen and centres it, then moves it with one finger and zooms it with
 * two, about the point between them.
 */
public class MulitPointTouchListener implements OnTouchListener {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDistance = 1f;

	public MulitPointTouchListener(ImageView imageView, int screenWidth,
			int screenHeight, int imageWidth, int imageHeight) {
		// The smaller ratio keeps the whole picture on screen. For example, a 960x600 picture on a
		// 480x800 screen gives min(0.5, 1.33) = 0.5, so the picture is drawn at 480x300 and
		// shifted down by (800 - 300) / 2 = 250.
		float scale = Math.min((float) screenWidth / imageWidth,
				(float) screenHeight / imageHeight);
		matrix.postScale(scale, scale);
		matrix.postTranslate((screenWidth - imageWidth * scale) / 2,
				(screenHeight - imageHeight * scale) / 2);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setImageMatrix(matrix);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Masking drops the pointer index bits, so a second finger's down and up events match
		// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Spans of 10 px or less start no zoom, which keeps the ratio away from a tiny divisor.
			oldDistance = spacing(event);
			if (oldDistance > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture. The finger left on screen moves nothing until a
		// fresh ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				float newDistance = spacing(event);
				if (newDistance > 10f) {
					matrix.set(savedMatrix);
					// A span of 100 px at the start and 150 px now gives a scale of 1.5 about mid.
					float scale = newDistance / oldDistance;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		((ImageView) view).setImageMatrix(matrix);
		return true;
	}

	/**
	 * Returns the straight-line distance between pointers 0 and 1, so it is only called while two
	 * fingers are down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
