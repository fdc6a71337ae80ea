/*
 * Row click handler for the payments list.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.AdapterView;

class PaymentItemClickListener implements AdapterView.OnItemClickListener {
   final PaymentsDialog owner;

   PaymentItemClickListener(PaymentsDialog owner) {
      this.owner = owner;
   }

   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // id is the row's _id from the cursor adapter, so a tapped payment opens for editing.
      owner.openPayment(id);
   }
}
