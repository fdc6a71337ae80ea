/*
 * Click handler that dismisses the payment dialog fragment it was given.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	final PaymentDialogFragment dialog;
	
	DismissClickListener(PaymentDialogFragment d2) {
		this.dialog = d2;
	}
	
    public void onClick(View v) {
    	dialog.dismiss();
    }
    
}
