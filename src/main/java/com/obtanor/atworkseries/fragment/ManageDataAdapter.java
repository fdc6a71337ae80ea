/*
 * List adapter for a fixed two-row menu, each row a title and subtitle taken from the fragment's
 * string resources.
 */
package com.obtanor.atworkseries.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.LabelValue;

import java.util.ArrayList;

public class ManageDataAdapter extends BaseAdapter {

	/**
	 * Filled once in the constructor; the order here is the row order, and getItemId returns the
	 * position.
	 */
	ArrayList<LabelValue> items = new ArrayList<LabelValue>();
	final ManageDataFragment fragment;

	ManageDataAdapter(ManageDataFragment f) {
		this.fragment = f;
		items.add(new LabelValue(f.getString(R.string.menu_title_my_backups), f.getString(R.string.menu_subtitle_my_backups)));
        items.add(new LabelValue(f.getString(R.string.menu_title_my_files), f.getString(R.string.menu_subtitle_my_files)));
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and filled from the item at position.
		View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.list_item_manage_data, null);

		TextView lbl = (TextView) view.findViewById(R.id.text);
		TextView sub = (TextView) view.findViewById(R.id.text1);
		
		LabelValue item = items.get(position);
		lbl.setText(item.label);
		sub.setText(item.value);
		
		return view;
	}

}
