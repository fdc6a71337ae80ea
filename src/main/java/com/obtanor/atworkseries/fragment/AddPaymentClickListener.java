/*
 * Add-button handler for the payments dialog.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class AddPaymentClickListener implements View.OnClickListener {
	
    final PaymentsDialog owner;
    
    AddPaymentClickListener(PaymentsDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
       // Id 0 makes the payment editor insert a new payment instead of updating one.
       owner.openPayment(0);
    }
    
}
