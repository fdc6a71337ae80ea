package com.obtanor.atworkseries.fingerpaint;

/**
 * Writes the picked colour straight into the activity's shared stroke paint.
 */
class ColorSelectedListener implements com.fourmob.colorpicker.ColorPickerSwatch.OnColorSelectedListener {
	final FingerPaint activity;

	ColorSelectedListener(FingerPaint paramFingerPaint) {
		activity = paramFingerPaint;
	}
	
	@Override
	public void onColorSelected(int paramInt) {
		activity.strokePaint.setColor(paramInt);
	}
}
