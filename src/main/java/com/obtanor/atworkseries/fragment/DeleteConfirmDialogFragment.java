/*
 * Confirmation dialog shared by category and template deletion; on confirm it reads the fragment's
 * deletingCategory flag to decide what the extra string names.
 */
package com.obtanor.atworkseries.fragment;

import android.annotation.SuppressLint;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

@SuppressLint("ValidFragment")
class DeleteConfirmDialogFragment extends ConfirmDialog {
    final TemplateCategoryFragment fragment;

    DeleteConfirmDialogFragment(TemplateCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onConfirmed(String extra) {
        // The confirm methods set this flag just before showing the dialog, so extra is either a
        // category name or a template id written as text.
        if (this.fragment.deletingCategory) {
            this.fragment.deleteCategory(extra);
        } else {
            this.fragment.deleteTemplate(extra);
        }
    }
}
