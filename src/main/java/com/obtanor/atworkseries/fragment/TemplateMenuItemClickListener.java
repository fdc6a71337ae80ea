/*
 * Passes a click in a template's popup menu to the fragment's menu handler, together with the
 * template and the anchor view the listener was built with.
 */
package com.obtanor.atworkseries.fragment;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.obtanor.atworkseries.model.Assignment;

class TemplateMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final TemplateCategoryFragment fragment;
    private final Assignment template;
    private final View parentView;

    TemplateMenuItemClickListener(TemplateCategoryFragment fragment, Assignment template, View parentView) {
        this.fragment = fragment;
        this.template = template;
        this.parentView = parentView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        this.fragment.handleTemplateMenuItem(item, template, parentView);
        // Returns false whatever was chosen, so the click is reported as not consumed.
        return false;
    }
}
