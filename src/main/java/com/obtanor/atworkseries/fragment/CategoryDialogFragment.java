/*
 * Shows the category filter as a list dialog whose rows are the history adapter's titles, and
 * hands the same array to CategoryClickListener so a tapped index maps back to its title.
 */
package com.obtanor.atworkseries.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obtanor.atworkseries.doctor.R;

class CategoryDialogFragment extends DialogFragment {
    final VisitHistoryFragment owner;

    CategoryDialogFragment(VisitHistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Titles are read each time the dialog is built, so the rows match the adapter's current
        // data.
        String[] categories = owner.adapter.getTitles();
        return new AlertDialog.Builder(getActivity())
                .setItems(categories, new CategoryClickListener(this, categories))
                .setTitle(R.string.title_show_category)
                .create();
    }
}
