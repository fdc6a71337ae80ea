package com.obtanor.atworkseries.fragment;

import android.view.View;

/**
 * Listens for user to click into a line whose visit is not the one
 * currently being paid and hands that visit to the owner.
 */
class BlockInvoiceClickListener implements View.OnClickListener {
	final PaymentLineAdapter adapter;
	private final PaymentLine entry;
	
	BlockInvoiceClickListener(PaymentLineAdapter adapter, PaymentLine entry) {
		this.adapter = adapter;
		this.entry = entry;
	}
	
	@Override
	public void onClick(View v) {
		// Does nothing when no balance id is set or the line belongs to that same visit. Only
		// lines from other visits are handed on.
		if (adapter.owner.balanceId != null && adapter.owner.balanceId.longValue() != entry.visitId) {
			adapter.owner.confirmUnpaidVisit(entry.visitId);
		}
	}
}
