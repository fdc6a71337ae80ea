/*
 * On a long press on a data row, opens InvoiceDeleteDialog with a single "delete" label and the
 * row's bill id. The header row is left alone.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;

class SalesRegisterItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final SalesRegisterFragment owner;

	SalesRegisterItemLongClickListener(SalesRegisterFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		String[] items = {owner.getString(R.string.delete)};
		if (position < 1) {
			// Returns false for the header, so the press is not consumed.
			return false;
		}
		Cursor cursor = (Cursor) owner.adapter.getItem(position - 1);
		long billId = AppDatabase.getLongColumn(cursor, "billid");
		// The list's row id is passed in the customer id slot, and the dialog loads its title
		// customer with it.
		InvoiceDeleteDialog dialog = new InvoiceDeleteDialog(this, id, items, billId);
		dialog.show(owner.getFragmentManager(), "dialog");
		// Returns true so the long press is consumed and no normal tap follows.
		return true;
	}

}
