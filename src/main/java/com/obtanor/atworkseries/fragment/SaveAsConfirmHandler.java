/*
 * A confirm dialog whose confirmation calls back into the owning CustomerEditFragment to edit its
 * notes; the message argument is ignored.
 */
package com.obtanor.atworkseries.fragment;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class SaveAsConfirmHandler extends ConfirmDialog
{

	SaveAsConfirmHandler(CustomerEditFragment customerEditFragment)
	{
		owner = customerEditFragment;
	}

	@Override
	protected void onConfirmed(String message)
	{
		owner.editNotes();
	}

	final CustomerEditFragment owner;
}
