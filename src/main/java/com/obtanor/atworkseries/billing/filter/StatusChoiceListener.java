/*
 * Applies each toggle in the status list at once. The index which points into dialog.statuses, in
 * the same order as the labels shown; that entry's checked flag and the filter's status ids are
 * updated, then the dialog refreshes.
 */
package com.obtanor.atworkseries.billing.filter;

import android.content.DialogInterface;

import com.obtanor.atworkseries.model.LabelValue;

class StatusChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final FilterDialog dialog;

    StatusChoiceListener(FilterDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        LabelValue status;
        status = dialog.statuses.get(which);
        status.checked = isChecked;
        dialog.filter.setStatus(Integer.valueOf(status.value), isChecked);
        dialog.refresh();
    }
}
