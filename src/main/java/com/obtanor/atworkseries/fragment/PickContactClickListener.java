/*
 * Starts PickContactActivity for a result with request code 1 from the customer picker fragment,
 * so the result comes back to that fragment's onActivityResult.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.obtanor.atworkseries.ui.PickContactActivity;

class PickContactClickListener implements OnClickListener {

	final CustomerPickerFragment fragment;
	
	PickContactClickListener(CustomerPickerFragment fragment){
		this.fragment = fragment;
	}
	

	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(fragment.getActivity(), PickContactActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if that activity is already in the task, the activities
		// above it are cleared instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fragment.startActivityForResult(intent, 1);

	}

}
