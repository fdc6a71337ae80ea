/*
 * Confirmation dialog that, once confirmed, converts the editor text between the selection bounds
 * captured at click time into HTML and passes it to the template editing screen through the
 * launcher. The bounds are fixed at construction, but the editor's text is read only on
 * confirmation.
 */
package com.obtanor.atworkseries.widgets;

import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;

import com.commonsware.cwac.richedit.RichEditText;
import com.obtanor.atworkseries.dialog.ConfirmDialog;
import com.obtanor.atworkseries.util.ActivityLauncher;

class SaveAsDialog extends ConfirmDialog {

    final SaveAsClickListener owner;
    private final RichEditText editor;
    private final int start;
    private final int end;
    private final Fragment fragment;

    SaveAsDialog(SaveAsClickListener owner, RichEditText editor, int start, int end, Fragment fragment) {
        this.owner = owner;
        this.editor = editor;
        this.start = start;
        this.end = end;
        this.fragment = fragment;
    }

    @Override
    protected void onConfirmed(String newTemplateValue) {
        // Copies the current text, spans included, so the slice taken next keeps its styling.
        SpannableStringBuilder newValue = new SpannableStringBuilder(editor.getText());
        // With a collapsed selection start equals end, and the slice is empty.
        SpannedString txt = new SpannedString(newValue.subSequence(start, end));
        // Bold, italic and underline spans in the slice become HTML tags.
        String html = Html.toHtml(txt);
        ActivityLauncher.editTemplateValue(fragment, html, null);
    }
}
