/*
 * Applies a choice from the category filter dialog to the visit history: it stores the chosen
 * title as the filter, then reloads and redraws the adapter.
 */
package com.obtanor.atworkseries.fragment;

import android.content.DialogInterface;

class CategoryClickListener implements DialogInterface.OnClickListener {
    private final CategoryDialogFragment owner;
    private final String[] categoryNames;

    CategoryClickListener(CategoryDialogFragment owner, String[] categoryNames) {
        this.owner = owner;
        this.categoryNames = categoryNames;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Row 0 clears the filter by storing null; any other row stores its own title, e.g.
        // tapping row 2 stores categoryNames[2].
        owner.owner.selectedCategory = which == 0 ? null : categoryNames[which];
        owner.owner.adapter.loadVisits();
        owner.owner.adapter.notifyDataSetChanged();
    }
}
