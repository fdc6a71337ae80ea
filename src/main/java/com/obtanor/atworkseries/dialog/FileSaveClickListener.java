/*
 * Saves the edited title of the dialog's attachment to the database, notifies the optional
 * listener, and then closes the dialog.
 */
package com.obtanor.atworkseries.dialog;

import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;

class FileSaveClickListener implements View.OnClickListener {
    final FileEditDialog dialog;
    private final EditText descriptionField;

    FileSaveClickListener(FileEditDialog dialog, EditText descriptionField) {
        this.dialog = dialog;
        this.descriptionField = descriptionField;
    }

    public void onClick(View view) {
        ContentValues values = new ContentValues();
        // The row is found by "_id"; "att_title" gets the field text, and an empty string is
        // stored as it is.
        values.put("_id", Long.valueOf(dialog.file.getId()));
        values.put("att_title", descriptionField.getText().toString());
        dialog.dataManager.updateAttachment(values);
        // The listener is optional because setListener may never have been called.
        if (dialog.listener != null) {
            dialog.listener.onFileSaved(dialog.file.getId());
        }
        dialog.dismiss();
    }
}
