/*
 * Closes the file edit dialog; the typed title is not saved.
 */
package com.obtanor.atworkseries.dialog;

import android.view.View;

class FileCancelClickListener implements View.OnClickListener {
    final FileEditDialog dialog;

    FileCancelClickListener(FileEditDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
