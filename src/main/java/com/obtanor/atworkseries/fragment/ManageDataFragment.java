package com.obtanor.atworkseries.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obtanor.atworkseries.doctor.R;

/**
 * Manage data on Dropbox: a two-row menu that opens the backups or the files screen.
 */
public class ManageDataFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_manage_data, null);
		ListView listView = (ListView) view.findViewById(R.id.list);
		listView.setAdapter(new ManageDataAdapter(this));
		listView.setOnItemClickListener(new MenuItemClickListener(this));

		return view;
	}
}
