/*
 * Empties the given autocomplete field when its clear button is tapped; in the visit card this is
 * the category field only.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.AutoCompleteTextView;

class ClearTextClickListener implements View.OnClickListener {
	final CardEditFragment fragment;
	private final AutoCompleteTextView field;
	
	ClearTextClickListener(CardEditFragment fragment, AutoCompleteTextView txt){
		this.fragment = fragment;			
		this.field = txt;
	} 
	
	@Override
	public void onClick(View v) {
		field.setText("");
	}
}
