/*
 * Routes taps on the data-management menu list. Position 0 opens backups and position 1 opens my
 * files. Any other position does nothing.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obtanor.atworkseries.util.ActivityLauncher;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final ManageDataFragment fragment;
	MenuItemClickListener(ManageDataFragment p_fragment) {
		super();
		this.fragment = p_fragment;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			ActivityLauncher.openBackups(fragment.getActivity());
		}
		else if (position == 1) {
			ActivityLauncher.openMyFiles(fragment.getActivity());
		}
	}
}
