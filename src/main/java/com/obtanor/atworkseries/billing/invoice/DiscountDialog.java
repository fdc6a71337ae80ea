/*
 * Dialog that lets the user choose whether the invoice discount is applied before tax, with save
 * and cancel buttons.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.view.View;
import android.widget.CheckBox;

import com.obtanor.atworkseries.dialog.LayoutDialog;
import com.obtanor.atworkseries.doctor.R;

class DiscountDialog extends LayoutDialog {
	final InvoiceFragment	owner;

	DiscountDialog(InvoiceFragment f) {
		owner = f;
	}

	@Override
	protected void setupView(View view) {
		CheckBox beforeCb = (CheckBox) view.findViewById(R.id.discount_before_tax);
		// The checkbox starts from the fragment's current setting; the save listener reads it back
		// only when save is clicked.
		beforeCb.setChecked(owner.discountBeforeTax);

		View btn = view.findViewById(R.id.btn_save);
		btn.setOnClickListener(new DiscountSaveListener(this, beforeCb));
		btn = view.findViewById(R.id.btn_cancel);
		btn.setOnClickListener(new DiscountCancelListener(this));
	}
}
