/*
 * Receives line events from InvoiceFragment for InvoiceActivity: a changed line needs no action,
 * while a removed line triggers a prompt.
 */
package com.obtanor.atworkseries.billing.ui;

import com.obtanor.atworkseries.billing.invoice.InvoiceLineCallback;
import com.obtanor.atworkseries.util.ActivityLauncher;

class InvoiceFragmentListener implements InvoiceLineCallback {
	private final InvoiceActivity activity;

	InvoiceFragmentListener(InvoiceActivity fa) {
		activity = fa;
	}

	@Override
	public void onLineChanged() {
	}

	@Override
	public void onLineRemoved() {
		// Shows the upgrade prompt from the hosting activity with the argument 2.
		ActivityLauncher.showUpgradePrompt(this.activity, 2);
		
	}
}
