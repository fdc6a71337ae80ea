/*
 * Canvas view for finger drawing: touches build a Path that is drawn live over an off-screen
 * bitmap and then committed into that bitmap. The bitmap is made in onSizeChanged, either from the
 * image file named by the activity's "in" intent extra or blank at the view's size. Every stroke
 * reads the activity's shared strokePaint. The activity's eraser mode decides whether segments are
 * committed while the finger moves or only when it lifts.
 */
package com.obtanor.atworkseries.fingerpaint;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.obtanor.atworkseries.util.AppUtils;

import java.io.File;

public class DrawingView extends View {
	final FingerPaint activity;
	
	public DrawingView(FingerPaint a, Context c) {
		super(c);
		activity = a;
	}

	/**
	 * Off-screen bitmap that holds committed strokes; canvas draws into it. Both stay null until
	 * the first onSizeChanged, so onDraw and strokes rely on layout having run first.
	 */
	private Bitmap bitmap;
	private Canvas canvas;
	/**
	 * Stroke in progress, drawn over the bitmap by onDraw until endStroke or an eraser segment
	 * commits it.
	 */
	private Path path = new Path();
	private Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);

	/**
	 * Replaces the bitmap with a blank one at the current view size, which also drops any image
	 * loaded from the intent, then resets the path and paint.
	 */
	public void clear() {
		bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		path = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		
		invalidate();
	}
	
	/**
	 * Runs on every size change, so each call rebuilds the bitmap and loses what was drawn. A
	 * loaded file keeps its own size rather than w by h. A null intent, a blank extra or a missing
	 * file all fall through to a blank w by h bitmap.
	 */
	protected void initBitmap(int w, int h) {
		Intent inIntent = activity.getIntent();
		
		if (inIntent!=null) {
			String src = inIntent.getStringExtra("in");
			if (AppUtils.isNotBlank(src)) {
				Uri uri = Uri.parse(src);
				File file = new File(uri.getPath());
				if (file.exists()) {
					bitmap = BitmapFactory.decodeFile(file.getPath());
					bitmap = AppUtils.recreateBitmap(bitmap);
					canvas = new Canvas(bitmap);
					return;
				}
			}
		}

		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The white base comes first, so pixels the eraser cleared to transparent in the bitmap
		// show as white.
		canvas.drawColor(0xFFFFFFFF);
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		canvas.drawPath(path, activity.strokePaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initBitmap(w, h);
	}

	private float lastX;
	private float lastY;

	/**
	 * Smallest move in pixels on either axis before a point is added. From (10,10), a move to
	 * (12,13) is ignored, while a move to (20,10) gives dx 10 and is accepted.
	 */
	private static final float TOUCH_TOLERANCE = 4;

	private void startStroke(float x, float y) {
		path.reset();
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
	}

	/**
	 * In drawing mode the whole path is committed to the bitmap on finger up, ending at the last
	 * accepted point; in eraser mode the segments were already committed during the move.
	 */
	private void endStroke() {
		if(!activity.isEraserMode()) {
			path.lineTo(lastX, lastY);
			canvas.drawPath(path, activity.strokePaint);
		}
		path.reset();
	}

	private void continueStroke(float x, float y) {
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Smooths the line with a quadratic curve whose control point is the previous point
			// and whose end is the midpoint; e.g. last (10,10) and new (20,10) curve to (15,10).
			path.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);
			// Eraser segments go to the bitmap at once and the path restarts at the last point, so
			// the clearing shows while the finger is still moving.
			if (activity.isEraserMode()) {
				path.lineTo(lastX, lastY);
				canvas.drawPath(path, activity.strokePaint);
				path.reset();
				path.moveTo(lastX, lastY); // for continue path
			}
			lastX = x;
			lastY = y;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startStroke(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				continueStroke(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				endStroke();
				invalidate();
				break;
		}
		// Every event is consumed, ACTION_DOWN included, so the view keeps getting the move and up
		// events of the gesture.
		return true;
	}
}
