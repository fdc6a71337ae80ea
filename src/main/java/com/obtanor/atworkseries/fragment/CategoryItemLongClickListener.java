/*
 * On a long press in the category list, marks the pressed category as selected and opens its
 * rename and delete choices.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.AdapterView;

class CategoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final TemplateCategoryFragment fragment;

    CategoryItemLongClickListener(TemplateCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Set before the choices open, so a later rename in updateTemplate can find this category
        // again by name.
        this.fragment.selectedCategoryIndex = position;
        this.fragment.showCategoryActions(position, id);
        // Returns true, so the long press is reported as consumed.
        return true;
    }
}
