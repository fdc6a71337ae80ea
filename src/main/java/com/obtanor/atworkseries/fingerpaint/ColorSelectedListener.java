/*
 * Forwards each color picked in the color picker dialog to the activity's shared stroke paint, so
 * later strokes use it.
 */
package com.obtanor.atworkseries.fingerpaint;

class ColorSelectedListener implements com.fourmob.colorpicker.ColorPickerSwatch.OnColorSelectedListener {
	final FingerPaint activity;

	ColorSelectedListener(FingerPaint fingerPaint) {
		activity = fingerPaint;
	}
	
	@Override
	public void onColorSelected(int color) {
		activity.strokePaint.setColor(color);
	}
}
