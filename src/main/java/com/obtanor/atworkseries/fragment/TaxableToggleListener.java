/*
 * Re-syncs the tax rate field's visibility with the taxable toggle each time it is clicked.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class TaxableToggleListener implements View.OnClickListener {
	final ItemEditDialog dialog;
	TaxableToggleListener(ItemEditDialog p_dialog) {
		super();
		this.dialog = p_dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.updateTaxableVisibility();
	}
	
}
