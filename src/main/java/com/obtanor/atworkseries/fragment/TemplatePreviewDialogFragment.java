/*
 * Dialog that shows a template preview built by the caller, with three buttons to use the
 * template, edit it or close the dialog.
 */
package com.obtanor.atworkseries.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.obtanor.atworkseries.doctor.R;

class TemplatePreviewDialogFragment extends DialogFragment {
    final TemplateCategoryFragment fragment;
    private final String title;
    private final View view;
    private final long templateId;
    private final String code;

    /**
     * Takes the finished preview view rather than building one, so the layout and HTML rendering
     * stay in showTemplatePreview.
     */
    TemplatePreviewDialogFragment(TemplateCategoryFragment fragment, String title, View view, long templateId, String code) {
        this.fragment = fragment;
        this.title = title;
        this.view = view;
        this.templateId = templateId;
        this.code = code;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button sends the code to the host, the neutral one opens the editor and the
        // negative one dismisses; each listener keeps this dialog to reach the fragment.
        return new AlertDialog.Builder(getActivity())
                .setTitle(this.title)
                .setView(view)
                .setPositiveButton(getString(R.string.msg_dlg_use_this), new UseTemplateClickListener(this, this.templateId, this.code))
                .setNeutralButton(R.string.edit, new EditTemplateClickListener(this, templateId))
                .setNegativeButton(R.string.title_cancel, new PreviewDismissClickListener(this))
                .create();
    }
}
