/*
 * Opens the recent item at the tapped position and then finishes the recents activity. The
 * position indexes the fragment's reversed records list, the same list the adapter shows.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.obtanor.atworkseries.model.RecentItem;

class RecentRecordClickListener implements OnItemClickListener{
	final RecentRecordsFragment fragment;
	RecentRecordClickListener(RecentRecordsFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		RecentItem item = fragment.records.get(position);
		item.open(fragment.getActivity());
		
		fragment.getActivity().finish();
	}
}
