package com.obtanor.atworkseries.fragment;

import android.view.View;

/**
 * Cancel closes without saving. onDismiss still notifies the listener.
 */
class CancelClickListener3 implements View.OnClickListener {

    final InvoiceLineEditFragment fragment;

    CancelClickListener3(InvoiceLineEditFragment f) {
        this.fragment = f;
    }

    public void onClick(View v) {
        fragment.dismiss();
    }

}
