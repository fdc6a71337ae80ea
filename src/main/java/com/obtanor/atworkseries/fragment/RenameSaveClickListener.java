/*
 * Save button of the rename dialog: reads the edited text when tapped, asks the category fragment
 * to rename the old name to it, and then closes the dialog.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.EditText;

class RenameSaveClickListener implements View.OnClickListener {
    final CategoryRenameDialogFragment dialog;
    private final EditText editText;
    private final String oldName;

    RenameSaveClickListener(CategoryRenameDialogFragment dialog, EditText editText, String oldName) {
        this.dialog = dialog;
        this.editText = editText;
        this.oldName = oldName;
    }

    @Override
    public void onClick(View view) {
        // No check is made here on the text, so an empty or unchanged name goes to updateTemplate
        // as it is.
        String newName = this.editText.getText().toString();
        this.dialog.fragment.updateTemplate(this.oldName, newName);
        this.dialog.dismiss();
    }
}
