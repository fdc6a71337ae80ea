/*
 * Save handler for the discount dialog that stores the before-tax choice for the current
 * transaction and refreshes the invoice.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.view.View;
import android.widget.CheckBox;

class DiscountSaveListener implements View.OnClickListener {
	final DiscountDialog	owner;
	private final CheckBox	beforeCb;

	DiscountSaveListener(DiscountDialog d, CheckBox cb) {
		owner = d;
		beforeCb = cb;
	}

	@Override
	public void onClick(View v) {
		boolean checked = beforeCb.isChecked();
		// Written before dismissal and reload, so the reloaded invoice reflects the new setting.
		owner.owner.dataManager.setApplyDiscountBeforeTax(owner.owner.store, owner.owner.transactionId, checked);
		owner.dismiss();
		owner.owner.loadInvoice();
	}
}
