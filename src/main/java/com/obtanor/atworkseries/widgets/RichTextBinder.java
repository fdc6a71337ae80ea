/*
 * Wires a rich text formatting toolbar to an editor. The bold, italic and underline buttons each
 * toggle their style, the remove button clears all three, and an optional save-as button opens a
 * dialog that turns the selection into a template. Callers give the toolbar root directly or find
 * it by tag, with or without a fragment.
 */
package com.obtanor.atworkseries.widgets;

import android.support.v4.app.Fragment;
import android.view.View;

import com.commonsware.cwac.richedit.RichEditText;
import com.obtanor.atworkseries.doctor.R;

public class RichTextBinder {

    public static void bindToolbar(final Fragment fragment, final View root, final RichEditText et_richedit, boolean showSave) {
        root.findViewById(R.id.richtext_block);
        et_richedit.setOnSelectionChangedListener(new NoOpSelectionListener());
        root.findViewById(R.id.btn_richtext_bold).setOnClickListener(new StyleToggleListener(et_richedit, RichEditText.BOLD));
        root.findViewById(R.id.btn_richtext_italics).setOnClickListener(new StyleToggleListener(et_richedit, RichEditText.ITALIC));
        root.findViewById(R.id.btn_richtext_underline).setOnClickListener(new StyleToggleListener(et_richedit, RichEditText.UNDERLINE));
        // A null effect makes StyleToggleListener turn bold, underline and italic off instead of
        // toggling one style.
        root.findViewById(R.id.btn_richtext_remove).setOnClickListener(new StyleToggleListener(et_richedit, null));

        View saveButton = root.findViewById(R.id.btn_richtext_saveas);
        // A layout without a save-as button still gets its style buttons bound.
        if (saveButton != null) {
            saveButton.setVisibility(showSave ? View.VISIBLE : View.GONE);
            // The listener reads strings and the fragment manager from the fragment. With a null
            // fragment, as bindToolbarWithoutFragment passes, the button stays hidden because
            // showSave is false there.
            saveButton.setOnClickListener(new SaveAsClickListener(et_richedit, fragment));
        }
    }

    // Binds the toolbar found by its tag inside the given root view.
    public static void bindToolbarByTag(Fragment fragment, View root, String rootTag, RichEditText et_richedit) {
        // If no view carries the tag, nothing is bound and no error is raised.
        View toolbarView = root.findViewWithTag(rootTag);
        if (toolbarView != null) {
            // Toolbars bound by tag always have their save-as button hidden.
            bindToolbar(fragment, toolbarView, et_richedit, false);
        }
    }
    /**
     * Binds the style buttons with a null fragment and the save-as button hidden.
     */
    public static void bindToolbarWithoutFragment(View root, RichEditText et_richedit) {
        bindToolbar(null, root, et_richedit, false);
    }

}
