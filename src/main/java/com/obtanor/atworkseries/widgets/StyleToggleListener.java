/*
 * Toolbar click handler that toggles one boolean effect on the editor's selection or, when built
 * with a null effect, turns bold, underline and italic off.
 */
package com.obtanor.atworkseries.widgets;

import android.view.View;

import com.commonsware.cwac.richedit.Effect;
import com.commonsware.cwac.richedit.RichEditText;

public class StyleToggleListener implements View.OnClickListener {

    private RichEditText editor;
    private Effect<Boolean> style;

    public StyleToggleListener(RichEditText editor, Effect<Boolean> style) {
        this.editor = editor;
        this.style = style;
    }

    @Override
    public void onClick(View v) {
        // Any exception from the editor is caught and dropped, so a failing click raises nothing
        // to the caller.
        try {
            if (style != null) {
                // The current state decides the new one: a selection that already has bold gets
                // false here, which removes it.
                editor.applyEffect(style, !editor.hasEffect(this.style));
            } else {
                editor.applyEffect(RichEditText.BOLD, false);
                editor.applyEffect(RichEditText.UNDERLINE, false);
                editor.applyEffect(RichEditText.ITALIC, false);
            }
        } catch (Exception ignored) {
        }
    }
}
