/*
 * Touch handler that opens the category suggestion dropdown on every touch and returns false so
 * the field still handles the event normally.
 */
package com.obtanor.atworkseries.fragment;

import android.view.MotionEvent;
import android.view.View;

class TemplateCategoryTouchListener implements android.view.View.OnTouchListener{
	
	final TemplateEditFragment fragment;

	TemplateCategoryTouchListener(TemplateEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		fragment.categoryView.showDropDown();
		return false;
	}


}
