package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.CheckBox;

/**
 * Listens for user to change the include option for an invoice line and
 * updates the total.
 */
class CheckBoxClickListener implements View.OnClickListener {
	final PaymentLineAdapter adapter;
	
	private final CheckBox checkBox;
	private final PaymentLine entry;
	
	CheckBoxClickListener(PaymentLineAdapter adapter, CheckBox checkBox, PaymentLine entry) {
		this.adapter = adapter;
		this.checkBox = checkBox;
		this.entry = entry;
	}
	
	@Override
	public void onClick(View v) {
		// The entry is updated before updateTotal, so the new total includes this click.
		boolean checked = checkBox.isChecked();
		entry.checked = checked;
		adapter.owner.updateTotal();
	}
}
