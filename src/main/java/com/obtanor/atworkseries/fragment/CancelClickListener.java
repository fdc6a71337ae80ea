/*
 * Finishes the fragment's hosting activity when tapped, so the form closes without calling
 * saveResult.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final CardEditFragment fragment;
	
	CancelClickListener(CardEditFragment f){
		fragment = f;
	}		

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
