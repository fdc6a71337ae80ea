/*
 * Close-button handler that dismisses the payments dialog; the dialog's onDismiss then notifies
 * its payments-changed listener.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class ClosePaymentsClickListener implements View.OnClickListener {
   final PaymentsDialog owner;

   ClosePaymentsClickListener(PaymentsDialog owner) {
      this.owner = owner;
   }

   public void onClick(View v) {
      owner.dismiss();
   }
}
