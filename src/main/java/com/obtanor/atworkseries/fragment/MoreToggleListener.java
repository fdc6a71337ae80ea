/*
 * Flips the extra block of the item edit dialog on each click, then relabels the more button to
 * match.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.doctor.R;

class MoreToggleListener implements View.OnClickListener {
	final ItemEditDialog dialog;
	MoreToggleListener(ItemEditDialog p_dialog) {
		super();
		this.dialog = p_dialog;
	}
	@Override
	public void onClick(View v) {
		View blockMore = dialog.getView().findViewById(R.id.block_more);
		// Only GONE turns into VISIBLE. Both VISIBLE and INVISIBLE become GONE.
		int newVisibility = (blockMore.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
		blockMore.setVisibility(newVisibility);
		dialog.updateMoreButton();
	}
	
}
