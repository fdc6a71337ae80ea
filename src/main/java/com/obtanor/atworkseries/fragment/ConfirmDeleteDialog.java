/*
 * Confirmation dialog that, once the user confirms, asks the owning template edit screen to delete
 * the template whose id string it receives.
 */
package com.obtanor.atworkseries.fragment;

import android.annotation.SuppressLint;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

@SuppressLint("ValidFragment")
class ConfirmDeleteDialog extends ConfirmDialog{
	final TemplateEditFragment fragment;

	ConfirmDeleteDialog(TemplateEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onConfirmed(String id) {
		fragment.deleteTemplate(id);
	}	
}
