/*
 * Click handler for the save-as toolbar button. It captures the editor's selection bounds at click
 * time and shows a confirmation dialog carrying the template message; on confirmation the dialog
 * saves that slice of text.
 */
package com.obtanor.atworkseries.widgets;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.commonsware.cwac.richedit.RichEditText;
import com.obtanor.atworkseries.doctor.R;

class SaveAsClickListener implements View.OnClickListener {

    private final RichEditText editor;
    private final Fragment fragment;

    SaveAsClickListener(RichEditText editor, Fragment fragment) {
        this.editor = editor;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The bounds are read at click time, so moving the selection while the dialog is open does
        // not change what gets saved.
        int start = editor.getSelectionStart();
        int end = editor.getSelectionEnd();

        SaveAsDialog dlg = new SaveAsDialog(this, editor, start, end, fragment);
        Bundle args = new Bundle();
        args.putString("msg", fragment.getString(R.string.message_confirm_saveas_template));
        dlg.setArguments(args);
        dlg.show(fragment.getFragmentManager(), "saveas");
    }


}
