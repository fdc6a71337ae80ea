/*
 * On a tap on a template row, loads that template by its row id and opens its preview.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obtanor.atworkseries.model.Assignment;

class TemplateItemClickListener implements AdapterView.OnItemClickListener {
    final TemplateCategoryFragment fragment;

    TemplateItemClickListener(TemplateCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is the row's _id column, which CursorAdapter reports as the item id.
        Assignment template = this.fragment.dataManager.loadTemplateNote(id);
        this.fragment.showTemplatePreview(id, template.getName(), template.getCode());
    }
}
