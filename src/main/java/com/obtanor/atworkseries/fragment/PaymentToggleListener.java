/*
 * Drives a two-step payment button. The first click reveals the details block and focuses the
 * method field if it is blank, or the memo field otherwise. A click while the block is visible
 * calls confirmApplyPayment, but only when entries is not empty.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

class PaymentToggleListener implements View.OnClickListener {
	final PaymentDialogFragment fragment;
	PaymentToggleListener(PaymentDialogFragment p_fragment) {
		super();
		this.fragment = p_fragment;
	}
	@Override
	public void onClick(View v) {
		View block_pay_details = fragment.getView().findViewById(R.id.block_pay_details);
		boolean isPayDetailsVisible = block_pay_details.getVisibility() == View.VISIBLE;
		
		if (isPayDetailsVisible == false) {
			block_pay_details.setVisibility(View.VISIBLE);

			if (AppUtils.isBlank(fragment.methodView.getText().toString()) == true) {
				fragment.methodView.requestFocus();
			}
			else {
				fragment.memoView.requestFocus();
			}
		}
		else {
			// With no entries, the click leaves the visible block unchanged.
			if (fragment.entries.isEmpty()) {
				//do nothing
			}
			else {
				fragment.confirmApplyPayment();
			}
		}
	}

}
