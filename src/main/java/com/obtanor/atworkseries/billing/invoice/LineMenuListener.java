/*
 * Handles the invoice's main popup menu, which opens the customer screen, a full-screen invoice,
 * billing options or billing home, closing the dialog for full screen and home.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.obtanor.atworkseries.billing.navigation.BillingNavigator;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.ActivityLauncher;

class LineMenuListener implements PopupMenu.OnMenuItemClickListener {
	final InvoiceFragment	owner;

	LineMenuListener(InvoiceFragment main) {
		this.owner = main;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case R.id.menu_goto_customer:
				// Needs a customer set on the fragment; its id selects the customer screen.
				ActivityLauncher.openCustomerView(owner.getActivity(), owner.customer.getId());
			break;
			case R.id.menu_fullscreen:
				BillingNavigator.openInvoice(owner.getActivity(), owner.transactionId);
				owner.closeDialog();
				// Only full screen returns true; every other item, handled or not, ends at return
				// false.
				return true;
			case R.id.menu_billing_options:
				BillingNavigator.openBillingOptions(owner.getActivity());
				break;
			case R.id.menu_billing_home:
				BillingNavigator.openHome(owner.getActivity());
				owner.callback = null;
				owner.closeDialog();
				break;
		}
		return false;
	}
}
