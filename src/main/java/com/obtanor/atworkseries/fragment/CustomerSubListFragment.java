/*
 * Lists the child customers of one parent customer, whose id comes from the "cid" argument. The
 * add menu item starts CardEditActivity for a result, and a returned first and last name is
 * inserted as a new child under that parent. The list is rebuilt in every onResume, and tapping a
 * row opens that child's customer view.
 */
package com.obtanor.atworkseries.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.ui.CardEditActivity;

public class CustomerSubListFragment extends BaseVisitFragment{

	private long customerId;
	private ListView listView;
	
	
	/**
	 * Inserts an entity row linked to customerId through en_parent, with en_name set from the
	 * Customer model's display name for the two names. An id of 0 from insertEntity counts as
	 * failure, and only a toast is shown.
	 */
	private void addCustomer(String firstName, String lastName){
		
		Customer customer = new Customer();
		customer.setFirstName(firstName);
		customer.setLastName(lastName);
		
		ContentValues cv = new ContentValues();
		cv.put("en_co_id", profile.getCompanyId());
		cv.put("en_fname", firstName);
		cv.put("en_lname", lastName);
		cv.put("en_name", customer.getDisplayName());
		cv.put("en_parent", customerId);
		
		long id = dataManager.insertEntity(cv);
		
		if(id == 0){
			showToast(getString(R.string.msg_failed_to_add_patient));
			return;
		}
	}
	
	
	private void openAddCustomer(){
		
		Intent intent = new Intent(getActivity(), CardEditActivity.class);
		Bundle args = new Bundle();
		args.putLong("2131361816", customerId);
		
		intent.putExtra("data", args);
		intent.putExtra("type", 1);
		// Request code 1 is the case matched in onActivityResult.
		startActivityForResult(intent, 1);		
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calling getLong on a missing cid key gives 0.
		this.customerId = getArguments().getLong("cid");
		
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_customer_sub_list, null);
	
		listView = (ListView)view.findViewById(R.id.list);
		listView.setOnItemClickListener(new CustomerDetailClickListener(this));
		
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			// -1 is Activity.RESULT_OK; cancelled results and null data add nothing.
			if (resultCode == -1) {
				if (null != data) {
					
					addCustomer(data.getStringExtra("2131362094"), data.getStringExtra("2131362095"));
				}
			}
			break;

		default:
			break;
		}



	}

	

	protected void loadCustomers(){
		// Each call builds a new adapter over a fresh cursor; the previous cursor is closed.
		CursorAdapter oldAdapter = listView.getAdapter() instanceof CursorAdapter ? (CursorAdapter) listView.getAdapter() : null;
		CustomerNameCursorAdapter adapter = CustomerNameCursorAdapter.create(getActivity(), profile, dataManager, customerId);
		listView.setAdapter(adapter);
		if (oldAdapter != null) {
			// The old cursor is released only after the new adapter is set, so the list never
			// binds a closed cursor.
			oldAdapter.changeCursor(null);
		}
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.customer_sub_view, menu);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;


		
		switch (item.getItemId()) {
		case R.id.menu_add_customer:
			openAddCustomer();
			handled = true;
			break;
		}

		// Returning false for other items lets the activity or other fragments handle them.
		return handled;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Android delivers onActivityResult before onResume, so a customer added there appears in
		// this rebuilt list.
		loadCustomers();
	}
	
	
}
