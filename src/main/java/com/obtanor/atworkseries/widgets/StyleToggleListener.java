package com.obtanor.atworkseries.widgets;

import android.view.View;

import com.commonsware.cwac.richedit.RichEditText;

public class StyleToggleListener implements View.OnClickListener {

    private RichEditText editor;
    private com.commonsware.cwac.richedit.e<Boolean> style;

    public StyleToggleListener(RichEditText editor, com.commonsware.cwac.richedit.e<Boolean> style) {
        this.editor = editor;
        this.style = style;
    }

    @Override
    public void onClick(View v) {
        // Any exception from the editor is swallowed, so a click never propagates one.
        try {
            if (style != null) {
                // Passes back the negation of the value read for this style.
                editor.a(style, !editor.a(this.style));
            } else {
                editor.a(RichEditText.a, false);
                editor.a(RichEditText.c, false);
                editor.a(RichEditText.b, false);
            }
        } catch (Exception ignored) {
        }
    }
}
