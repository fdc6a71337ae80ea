/*
 * On a tap in the category list, records the tapped position as the selected category and
 * requeries that category's templates into the template list.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final TemplateCategoryFragment fragment;

    CategoryItemClickListener(TemplateCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.setSelectedIndex(position);
        this.fragment.selectCategory(position);
    }
}
