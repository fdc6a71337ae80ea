/*
 * Runs the action chosen in a due-report row's popup for one customer: open the customer, take a
 * payment, or show visit history. It reaches the fragment through the CustomerItemListener that
 * created it.
 */
package com.obtanor.atworkseries.fragment.report;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.PaymentDialogFragment;
import com.obtanor.atworkseries.util.ActivityLauncher;

class CustomerMenuListener implements PopupMenu.OnMenuItemClickListener {

    private final Long customerId;
    final CustomerItemListener parent;

    CustomerMenuListener(CustomerItemListener parent, Long customerId) {
        this.parent = parent;
        this.customerId = customerId;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_goto_customer:
                ActivityLauncher.openCustomerView(parent.fragment.getActivity(), customerId);
                break;
            case R.id.menu_accept_payment:
                // The ReloadCallback reloads the report once the payment dialog completes, so the
                // row's balance and the total are refreshed.
                PaymentDialogFragment.openPaymentDialog(parent.fragment.getFragmentManager(), customerId, null, new ReloadCallback(this));
                break;
            case R.id.menu_show_history:
                ActivityLauncher.openVisitHistory(parent.fragment.getActivity(), customerId, 0L);
                break;
        }
        return false;
    }
}
