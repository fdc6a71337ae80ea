/*
 * Opens the template picker through the fragment; the chosen text comes back as onActivityResult
 * request 4.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class TemplateClickListener implements View.OnClickListener {
	final CardEditFragment fragment;
	
	TemplateClickListener(CardEditFragment fragment){
		this.fragment = fragment;			
	} 
	
	@Override
	public void onClick(View v) {
		fragment.openTemplate();
	}
}
