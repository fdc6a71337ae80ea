/*
 * Opens the item edit dialog for a new item (id 0, no name) when the picker's add button is
 * clicked.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class AddItemListener implements View.OnClickListener {
	final ItemPickerDialog picker;
	AddItemListener(ItemPickerDialog p_picker) {
		super();
		this.picker = p_picker;
	}
	@Override
	public void onClick(View v) {
		ItemEditDialog.show(picker.getFragmentManager(), 0, null, picker);
	}
}
