/*
 * Confirmation dialog for deleting one payment from a PaymentsDialog.
 */
package com.obtanor.atworkseries.fragment;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class DeletePaymentConfirm extends ConfirmDialog {
    final PaymentsDialog owner;
    private final long id;

    DeletePaymentConfirm(PaymentsDialog owner, long id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    protected void onConfirmed(String value) {

        // Deletes, then reloads, so the list, the total and the listener all reflect the removal.
        owner.dataManager.deletePayment(owner.store, id);
        owner.reloadPayments();

    }
}
