/*
 * Reloads the template lists with the search box text on every change, while submitting does
 * nothing extra.
 */
package com.obtanor.atworkseries.fragment;

import android.widget.SearchView;

class TemplateSearchListener implements SearchView.OnQueryTextListener {
    final TemplateCategoryFragment fragment;

    TemplateSearchListener(TemplateCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Passing null keeps the current selection, so a selected category's templates are
        // filtered, and otherwise all categories are searched.
        this.fragment.refreshLists(null, newText, null, null);
        return false;
    }
}
