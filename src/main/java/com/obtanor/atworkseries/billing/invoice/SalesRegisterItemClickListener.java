/*
 * Opens the visit linked to a tapped sales register row, using the row's "tran_proj_id". Taps on
 * the header row are ignored.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.util.ActivityLauncher;

class SalesRegisterItemClickListener implements AdapterView.OnItemClickListener {

	final SalesRegisterFragment owner;

	SalesRegisterItemClickListener(SalesRegisterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the header row
		if (position == 0) {
			return;
		}
		// Moves back by one for the header, so list position 1 reads adapter row 0.
		Cursor cursor = (Cursor) owner.adapter.getItem(position - 1);

		long projectId = AppDatabase.getLongColumn(cursor, "tran_proj_id");
		ActivityLauncher.openVisitEdit(owner.getActivity(), projectId, 5, false, false);
	}

}
