/*
 * Handles a pick from the list in FeeDeleteDialog. Only the first entry does anything: it opens a
 * payment-delete confirmation for the same bill id, with its prompt passed through the "msg"
 * argument.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.content.DialogInterface;
import android.os.Bundle;

import com.obtanor.atworkseries.dialog.ConfirmDialog;
import com.obtanor.atworkseries.doctor.R;

class FeeDeleteChoiceListener implements DialogInterface.OnClickListener {

	final FeeDeleteDialog owner;
	private final long billId;

	FeeDeleteChoiceListener(FeeDeleteDialog owner, long billId) {
		this.owner = owner;
		this.billId = billId;
	}

	@Override
	public void onClick(DialogInterface dialog, int position) {
		switch (position) {
		// Every other position falls through to default and does nothing.
		case 0:	// Delete Payment
			ConfirmDialog dialog2 = new FeeDeleteConfirmDialog(this, billId);

			Bundle args = new Bundle();
			args.putString("msg", owner.getString(R.string.msg_confirm_delete_payment));
			dialog2.setArguments(args);
			// The confirmation is shown through the owning dialog's fragment manager, so it
			// belongs to the same host as the list dialog.
			dialog2.show(owner.getFragmentManager(), "delete_dialog");
			break;
		default:
			break;
		}
	}

}
