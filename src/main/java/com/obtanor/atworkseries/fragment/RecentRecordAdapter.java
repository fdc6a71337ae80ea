/*
 * A list adapter that reads straight from the fragment's records list, so that list must be
 * assigned before the adapter is queried. Each row shows an item's title and subtitle.
 */
package com.obtanor.atworkseries.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.RecentItem;

class RecentRecordAdapter extends BaseAdapter{

	final RecentRecordsFragment fragment;
	RecentRecordAdapter(RecentRecordsFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return fragment.records.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item id is 0, so click handling has to use the position, as
		// RecentRecordClickListener does.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = fragment.getLayoutInflater(null);
		// A new row is inflated on each call, and convertView is not reused.
		convertView = inflater.inflate(R.layout.list_item_recent_record, null);
		
		RecentItem item = fragment.records.get(position);
		String subTitle = item.subtitle;
		String title = item.title;
		
		((TextView)convertView.findViewById(R.id.text1)).setText(title);
		((TextView)convertView.findViewById(R.id.text2)).setText(subTitle);
		
		return convertView;
	}
	
	
}
