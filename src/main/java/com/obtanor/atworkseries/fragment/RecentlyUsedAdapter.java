/*
 * Lists the fragment's recentTemplates, one row per assignment showing its name and detail. Each
 * call reads the list directly from the fragment, so the count and the rows follow whatever that
 * list holds when the view asks.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Assignment;

public class RecentlyUsedAdapter extends BaseAdapter {
    final RecentlyUsedTemplatesFragment fragment;

    public RecentlyUsedAdapter(RecentlyUsedTemplatesFragment fragment) {
        this.fragment = fragment;
    }

    public int getCount() {
        return this.fragment.recentTemplates.size();
    }

    public Object getItem(int position) {
        return this.fragment.recentTemplates.get(position);
    }

    public long getItemId(int position) {
        // The row id is the assignment id, so AdapterView click callbacks receive that id
        // directly.
        return ((Assignment) this.fragment.recentTemplates.get(position)).getAssignmentId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView.
        View localView = this.fragment.getLayoutInflater(null).inflate(R.layout.list_item_templates_recentlyused, null);
        ((TextView) localView.findViewById(R.id.template_name)).setText(((Assignment) this.fragment.recentTemplates.get(position)).getName());
        ((TextView) localView.findViewById(R.id.template_category)).setText(((Assignment) this.fragment.recentTemplates.get(position)).getDetail());
        return localView;
    }
}
