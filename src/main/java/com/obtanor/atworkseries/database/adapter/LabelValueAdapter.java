package com.obtanor.atworkseries.database.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.LabelValue;

import java.util.List;

/**
 * Renders LabelValue pairs into a layout that must contain textView1 and textView2. A divider view
 * is optional.
 */
public class LabelValueAdapter extends ArrayAdapter<LabelValue> {
    /**
     * When this is null, rows use card_labelvalue_list_item.
     */
    private Integer layoutResId;

    public LabelValueAdapter(Context context, List<LabelValue> labelValues) {
        // The resource id 0 is never inflated, because getView does its own inflation.
        super(context, 0, labelValues);
    }

    public LabelValueAdapter(Context context, List<LabelValue> labelValues,
            Integer layoutId) {
        super(context, 0, labelValues);
        layoutResId = layoutId;
    }

    /**
     * Every row uses one layout, so any recycled view can serve any position.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        LabelValue labelValue = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the
        // view
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Default to the card label/value layout
            int layoutId = (layoutResId != null) ? layoutResId
                    : R.layout.card_labelvalue_list_item;
            convertView = inflater.inflate(layoutId, parent, false);
        }
        // Lookup view for data population
        TextView tvLabel = (TextView) convertView.findViewById(R.id.textView1);
        TextView tvValue = (TextView) convertView.findViewById(R.id.textView2);
        // Populate the data into the template view using the data object
        tvLabel.setText(labelValue.label);
        tvValue.setText(labelValue.value);

        View divider = convertView.findViewById(R.id.divider);
        // Layouts without an R.id.divider view skip this step.
        if (divider != null) {
            // Hide the divider for items that ask for it
            if (labelValue.isDividerHidden()) {
                // INVISIBLE still reserves the divider's space, so the row keeps the same height.
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        // Return the completed view to render on screen
        return convertView;
    }

}
