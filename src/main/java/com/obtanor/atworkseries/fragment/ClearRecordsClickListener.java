/*
 * Clears the saved recent-record list for the profile's company id, then finishes the hosting
 * activity, because the recents fragment loads its list only once and would otherwise keep showing
 * the cleared entries.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.obtanor.atworkseries.model.RecentItem;

class ClearRecordsClickListener implements OnClickListener{

	final RecentRecordsFragment fragment;
	ClearRecordsClickListener(RecentRecordsFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		RecentItem.clearRecent(fragment.preferences, fragment.profile.getCompanyId());
		fragment.getActivity().finish();
	}
}
