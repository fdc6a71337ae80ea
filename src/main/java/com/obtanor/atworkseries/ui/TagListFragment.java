/*
 * Builds the tag list screen. It inflates the layout, sets a TagListAdapter on the list, adds a
 * TagItemClickListener sharing that adapter for row taps, and puts a TagListCloseListener on the
 * close button.
 */
package com.obtanor.atworkseries.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.BaseFragment;

public class TagListFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ListView listView;

		// Created before the view; its constructor reads the tags from config at this point.
		TagListAdapter itemListAdapter = new TagListAdapter(this);

		View view = inflater.inflate(R.layout.fragment_taglist, null);
		listView = (ListView)view.findViewById(R.id.list);
		listView.setAdapter(itemListAdapter);
		
		listView.setOnItemClickListener(new TagItemClickListener(this, itemListAdapter));
		
		view.findViewById(R.id.btn_close).setOnClickListener(new TagListCloseListener(this));
		
		return view;
	}
}
