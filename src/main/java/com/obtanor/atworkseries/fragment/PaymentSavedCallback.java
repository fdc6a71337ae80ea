/*
 * Decides what the payments dialog does after the editor saves.
 */
package com.obtanor.atworkseries.fragment;

class PaymentSavedCallback implements EditPaymentCallback {
    final PaymentsDialog owner;
    private final long id;

    PaymentSavedCallback(PaymentsDialog owner, long id) {
        this.owner = owner;
        this.id = id;
    }

    public void onPaymentSaved() {
        // After an edit the list reloads; after an add (id 0) the whole payments dialog closes.
        boolean isEdit = this.id > 0;
        if (isEdit) {
            owner.reloadPayments();
        } else {
            owner.dismiss();
        }
    }
}
