/*
 * Handles a tap in the category actions list, turning the tapped position into a rename or delete
 * request for the category it was built with.
 */
package com.obtanor.atworkseries.fragment;

import android.content.DialogInterface;

class CategoryActionListener implements DialogInterface.OnClickListener {
    final TemplateCategoryFragment fragment;
    private final String categoryName;

    CategoryActionListener(TemplateCategoryFragment fragment, String categoryName) {
        this.fragment = fragment;
        this.categoryName = categoryName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positions follow the label order built in showCategoryActions, where 0 is rename and 1
        // is delete; any other position does nothing.
        if (which == 0) {
            this.fragment.showRenameCategoryDialog(categoryName);
        }
        if (which == 1) {
            this.fragment.confirmDeleteCategory(categoryName);
        }
    }
}
