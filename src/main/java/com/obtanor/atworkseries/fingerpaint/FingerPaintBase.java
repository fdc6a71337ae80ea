/*
 * Activity layer between BaseActivity and FingerPaint whose two overrides only pass straight to
 * the superclass.
 */
package com.obtanor.atworkseries.fingerpaint;

import android.os.Bundle;
import android.view.View;

import com.obtanor.atworkseries.BaseActivity;

class FingerPaintBase extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView(View drawingView) {
		super.setContentView(drawingView);
	}

}
