/*
 * List adapter that shows the fragment config's tag list as rows, with the label in one text view
 * and the value in the other.
 */
package com.obtanor.atworkseries.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.LabelValue;

import java.util.ArrayList;

public class TagListAdapter extends BaseAdapter {

	final TagListFragment fragment;
	
	/**
	 * Filled from config in the constructor. getCount, getItem and getView all read it by
	 * position.
	 */
	ArrayList<LabelValue> tagItems;

	TagListAdapter(TagListFragment pF) {
		this.fragment = pF;
		
		this.tagItems = pF.config.getTagList();
	}

	@Override
	public int getCount() {
		return tagItems.size();
	}

	@Override
	public Object getItem(int position) {
		return tagItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an entry's id changes if entries before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		// A new row is inflated on every call and convertView is not reused.
		LayoutInflater inflater = fragment.getLayoutInflater(null);

		view = inflater.inflate(R.layout.list_item_taglist, null);

		TextView label = (TextView)view.findViewById(R.id.text1);
		TextView value = (TextView)view.findViewById(R.id.text2);
		
		LabelValue item = tagItems.get(position);

		label.setText(item.label);
		value.setText(item.value);
		
		return view;
	}
}
