/*
 * Closes the email options dialog without calling its listener, so nothing is sent.
 */
package com.obtanor.atworkseries.dialog;

import android.view.View;

class EmailCancelClickListener implements View.OnClickListener {
    final EmailOptionsDialog dialog;

    EmailCancelClickListener(EmailOptionsDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
