/*
 * Closes the move dialog without changing the attachment's tab.
 */
package com.obtanor.atworkseries.dialog;

import android.view.View;

class MoveCancelClickListener implements View.OnClickListener {
    final MoveToDialog dialog;

    MoveCancelClickListener(MoveToDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
