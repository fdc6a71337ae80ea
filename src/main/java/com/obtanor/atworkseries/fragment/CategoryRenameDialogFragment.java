/*
 * Dialog for renaming a category: the caller picks its layout through the layout argument, and
 * setupView prefills the name box with the current name and wires the save and cancel buttons to
 * listeners.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.EditText;

import com.obtanor.atworkseries.dialog.LayoutDialog;
import com.obtanor.atworkseries.doctor.R;

class CategoryRenameDialogFragment extends LayoutDialog {
    final TemplateCategoryFragment fragment;
    private final String oldName;

    CategoryRenameDialogFragment(TemplateCategoryFragment fragment, String categoryName) {
        this.fragment = fragment;
        this.oldName = categoryName;
    }

    @Override
    protected void setupView(View layoutView) {
        EditText editText = (EditText) layoutView.findViewById(R.id.category_name);
        editText.setText(this.oldName);
        // The old name goes to the save listener, so the rename can still find the category after
        // the text has been edited.
        layoutView.findViewById(R.id.btn_save).setOnClickListener(new RenameSaveClickListener(this, editText, this.oldName));
        layoutView.findViewById(R.id.btn_cancel).setOnClickListener(new RenameCancelClickListener(this));
    }
}
