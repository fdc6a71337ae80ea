/*
 * Empties the description field of the file edit dialog. Nothing is stored until Save is clicked,
 * and Cancel still keeps the old title.
 */
package com.obtanor.atworkseries.dialog;

import android.view.View;
import android.widget.EditText;

class FileClearClickListener implements View.OnClickListener {
    private final EditText descriptionField;
    final FileEditDialog dialog;

    FileClearClickListener(FileEditDialog dialog, EditText descriptionField) {
        this.dialog = dialog;
        this.descriptionField = descriptionField;
    }

    public void onClick(View view) {
        descriptionField.setText("");
    }
}
