/*
 * Click handler for the discount row that opens the fragment's discount dialog, passing the value
 * that matches the display mode chosen at construction.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.view.View;

public class DiscountRowClickListener implements View.OnClickListener {
	final InvoiceFragment	owner;
	private boolean			showAsPercent;
	private double	      discountValue;
	private double	      discountAmount;

	public DiscountRowClickListener(InvoiceFragment f, boolean showAsPercent, double pctValue, double discValue) {
		owner = f;
		this.showAsPercent = showAsPercent;
		this.discountValue = pctValue;
		this.discountAmount = discValue;
	}

	@Override
	public void onClick(View v) {
		// Percent mode passes the percentage, otherwise the amount; e.g. true, 10 and 25.5 passes
		// 10.
		double value = showAsPercent ? discountValue : discountAmount;
		owner.showDiscountDialog(showAsPercent, value);
	}
}
