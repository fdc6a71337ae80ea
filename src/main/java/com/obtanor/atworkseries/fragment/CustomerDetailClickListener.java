/*
 * Opens the customer view for a tapped row of the sub-list. For a CursorAdapter-backed list, the
 * id passed in is the row's _id column, so it is the child customer's database id.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.obtanor.atworkseries.util.ActivityLauncher;

class CustomerDetailClickListener implements OnItemClickListener{
	
	final CustomerSubListFragment fragment;
	
	CustomerDetailClickListener(CustomerSubListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		ActivityLauncher.openCustomerView(fragment.getActivity(), id);
	}

}
