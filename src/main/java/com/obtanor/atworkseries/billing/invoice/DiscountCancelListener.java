/*
 * Cancel button handler for the discount dialog that dismisses it without saving anything.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.view.View;

class DiscountCancelListener implements View.OnClickListener {
	final DiscountDialog	owner;

	DiscountCancelListener(DiscountDialog d) {
		owner = d;
	}

	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}
