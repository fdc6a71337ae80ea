/*
 * Confirm-dialog callback that calls the card edit activity's finishWithoutConfirm once confirmed;
 * the confirmed text is ignored.
 */
package com.obtanor.atworkseries.ui;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class CardEditCallback extends ConfirmDialog {

	final CardEditActivity activity;
	
	CardEditCallback(CardEditActivity a){
		this.activity = a;
	}
    
	@Override
	protected void onConfirmed(String text) {
		activity.finishWithoutConfirm();
	}
}
