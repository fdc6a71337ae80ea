/*
 * Tells the host activity to send, then closes the email options dialog.
 */
package com.obtanor.atworkseries.dialog;

import android.view.View;

class EmailSendClickListener implements View.OnClickListener {
    final EmailOptionsDialog dialog;

    EmailSendClickListener(EmailOptionsDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // The listener is called before dismiss, while the dialog is still attached.
        dialog.listener.onSendClicked();
        dialog.dismiss();
    }
}
