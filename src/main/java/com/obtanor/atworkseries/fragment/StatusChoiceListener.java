/*
 * Applies a choice from a status list dialog. The chosen entry's label is shown in the
 * visit_status view and its value is kept as that view's tag. The visit background is then updated
 * using the status button's time tag.
 */
package com.obtanor.atworkseries.fragment;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.LabelValue;

import java.util.ArrayList;

class StatusChoiceListener implements DialogInterface.OnClickListener
{

    StatusChoiceListener(CardEditFragment cardEditFragment, ArrayList statuses, Button statusButton)
    {
        owner = cardEditFragment;
        this.statuses = statuses;
        this.statusButton = statusButton;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // which indexes statuses directly, so the list must be in the same order as the dialog's
        // items.
        LabelValue selectedStatus = (LabelValue) statuses.get(which);
        TextView textView = (TextView) owner.getView().findViewById(R.id.visit_status);
        // If the owner's layout has no visit_status view, the choice is dropped.
        if (textView != null)
        {
            final String value = selectedStatus.value;
            textView.setText(selectedStatus.label);
            textView.setTag(value);
            final ImageView colorView = (ImageView) owner.getView().findViewById(R.id.visit_status_color);
            Long tag = (Long) statusButton.getTag();
            owner.updateVisitBackground(tag, value, colorView);
        }
    }

    final CardEditFragment owner;
    private final ArrayList statuses;
    private final Button statusButton;
}
