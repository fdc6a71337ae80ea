/*
 * Part of the small replacement for WizardPager's ReviewFragment; the library is not served.
 */
package co.juliansuarez.libwizardpager.wizard.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import co.juliansuarez.libwizardpager.wizard.model.ReviewItem;

/**
 * Shows each review item as its title above the value entered.
 */
class ReviewItemAdapter extends ArrayAdapter<ReviewItem> {

    ReviewItemAdapter(Context context, List<ReviewItem> items) {
        super(context, android.R.layout.simple_list_item_2, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ReviewItem item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getDisplayValue());
        return view;
    }
}
