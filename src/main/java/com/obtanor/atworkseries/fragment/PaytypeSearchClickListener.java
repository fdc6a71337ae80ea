package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.doctor.R;

/**
 * Click handler attached to the payment dialog's search button: opens the payment method picker,
 * whose choice comes back through EditPaymentDialog.onPaytypeSelected.
 */
class PaytypeSearchClickListener implements View.OnClickListener {
    final EditPaymentDialog dialog;

    PaytypeSearchClickListener(EditPaymentDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        PaytypePickerDialog.show(dialog.getFragmentManager(), v.getId(),
                dialog.getString(R.string.title_payment_methods), dialog);
    }
}
