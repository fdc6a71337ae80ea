/*
 * Confirmation dialog that, when confirmed, makes the e-mail template setup screen load its
 * built-in default templates into the editors.
 */
package com.obtanor.atworkseries.fragment;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class ResetTemplatesDialog extends ConfirmDialog{
	final TemplateSetupEmailFragment fragment;

	ResetTemplatesDialog(TemplateSetupEmailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onConfirmed(String id) {
		fragment.resetToDefaults();
	}
}
