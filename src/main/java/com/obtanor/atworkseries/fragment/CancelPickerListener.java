/*
 * Dismisses the item picker on a cancel click, so onItemPicked is never called for that picker.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class CancelPickerListener implements View.OnClickListener {
	final ItemPickerDialog picker;
	CancelPickerListener(ItemPickerDialog p_picker) {
		super();
		this.picker = p_picker;
	}
	@Override
	public void onClick(View v) {
		picker.dismiss();
	}
}
