/*
 * Shows recently opened records for the current company from preferences. Records load once in
 * onCreate, before onCreateView builds the list, adapter and listeners. The list is not reloaded
 * while the fragment lives, which is why clearing closes the screen.
 */
package com.obtanor.atworkseries.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.RecentItem;

import java.util.ArrayList;
import java.util.Collections;

public class RecentRecordsFragment extends BaseVisitFragment{

	
	/**
	 * Package-private so the adapter and listeners in this package read it directly.
	 */
	ArrayList<RecentItem> records;
	private RecentRecordAdapter adapter;
	private ListView listView;
	
	
	private void loadRecords(){
		records = RecentItem.loadRecent(preferences, profile.getCompanyId());
		// Reversed after loading, so the display order flips the stored order: stored A, B, C
		// shows as C, B, A.
		Collections.reverse(records);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		loadRecords();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_recent_records, null);
		listView = (ListView)view.findViewById(R.id.list);
		
		adapter = new RecentRecordAdapter(this);
		listView.setAdapter(adapter);
		// ListView shows this view in place of the list while the adapter reports zero records.
		listView.setEmptyView(view.findViewById(R.id.empty));

		listView.setOnItemClickListener(new RecentRecordClickListener(this));
		
		view.findViewById(R.id.btn_clear).setOnClickListener(new ClearRecordsClickListener(this));
		
		return view;
	}
	
}
