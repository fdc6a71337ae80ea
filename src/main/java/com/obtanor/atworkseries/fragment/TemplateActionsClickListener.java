/*
 * Click handler for the popup button on a template row: opens the template action menu for that
 * row's template, anchored at the given view, through the adapter's fragment.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.model.Assignment;

class TemplateActionsClickListener implements View.OnClickListener {
    final TemplateCursorAdapter adapter;
    private final Assignment template;
    private final View parentView;

    TemplateActionsClickListener(TemplateCursorAdapter adapter, Assignment template, View parentView) {
        this.adapter = adapter;
        this.template = template;
        this.parentView = parentView;
    }

    @Override
    public void onClick(View v) {
        this.adapter.fragment.showTemplateActions(template, parentView);
    }
}
