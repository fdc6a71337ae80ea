/*
 * Finishes the activity that hosts the customer picker fragment when the bound view is clicked; no
 * result is set here.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.view.View.OnClickListener;

class FinishClickListener implements OnClickListener{

	final CustomerPickerFragment fragment;
	
	FinishClickListener(CustomerPickerFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		
		fragment.getActivity().finish();
		
	}
}
