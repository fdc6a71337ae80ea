/*
 * Loads the full customer for a tapped picker row by the row id that CursorAdapter reports (its
 * _id column). It then hands the customer back through the fragment's returnCustomer.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.obtanor.atworkseries.model.Customer;

class CustomerSelectListener implements OnItemClickListener{

	
	final CustomerPickerFragment fragment;
	
	CustomerSelectListener(CustomerPickerFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Customer customer = fragment.dataManager.loadEntity(id);
		
		fragment.returnCustomer(customer);
	}


}
