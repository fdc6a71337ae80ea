/*
 * Opens the category field's suggestion list as soon as it is touched, then returns false so the
 * touch still reaches the field's normal focus and cursor handling.
 */
package com.obtanor.atworkseries.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

class CategoryTouchListener implements View.OnTouchListener {
	final CardEditFragment fragment;
	private final AutoCompleteTextView field;
	
	CategoryTouchListener(CardEditFragment fragment, AutoCompleteTextView txt){
		this.fragment = fragment;			
		this.field = txt;
	} 
	
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        field.showDropDown();
        return false;
    }
}
