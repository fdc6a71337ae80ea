/*
 * Starts speech input through the fragment; the recognized text comes back as onActivityResult
 * request 5.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class SpeakClickListener implements View.OnClickListener {
	final CardEditFragment fragment;
	
	SpeakClickListener(CardEditFragment fragment){
		this.fragment = fragment;			
	} 	
	
	@Override
	public void onClick(View v) {
		fragment.startSpeechInput();
	}
}
