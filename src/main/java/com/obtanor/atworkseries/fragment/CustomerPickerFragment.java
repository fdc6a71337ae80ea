/*
 * Lets the user pick a customer from a searchable list and hands the choice to the host activity
 * as an Intent. The list is rebuilt on each call to filterCustomers, which swaps in a new cursor
 * adapter and closes the previous cursor. An activity result for request code 1 is resolved to a
 * customer by id and returned the same way. The host must implement IntentHandlerCallback, and
 * onCreateView must run before filterCustomers, which needs the list view.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Customer;

public class CustomerPickerFragment extends BaseVisitFragment {

	IntentHandlerCallback host;
	private ListView listView;
	/**
	 * Package-private so the clear-button listener can reach it.
	 */
	EditText searchBox;
	private boolean includePo;
	private boolean includeCo;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs after onCreateView has set listView, so an empty search fills the list before the
		// user types.
		filterCustomers("");

	}

    @Override
    public int getTitleRes() {
        return R.string.blank;
    }

	protected void returnCustomer(Customer customer) {

		String fname = customer.getFirstName();
		String lname = customer.getLastName();
		long id = customer.getId();
		long idParent = customer.getParentId();

		// The extras carry the parent id, first name, last name and customer id under fixed keys.
		Intent result = new Intent();
		result.putExtra("en_parent", idParent);
		result.putExtra("en_fname", fname);
		result.putExtra("en_lname", lname);
		result.putExtra("_id", id);

	  	host.handleIntent(result);

	}

	final private static int CONTACT = 1;

	private Cursor currentCursor;

	protected void filterCustomers(String search) {

		Cursor customers = dataManager.queryEntitiesFiltered(profile, search, false);
		
		CustomerPickerCursorAdapter adapter = new CustomerPickerCursorAdapter(this, this.getActivity(), customers);

		// The new adapter is set before the old cursor is closed, so the list never holds a closed
		// cursor.
		listView.setAdapter(adapter);

		if (currentCursor != null) {
			currentCursor.close();
		}
		currentCursor = customers;

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		
		case CONTACT: {
			
			if (resultCode == Activity.RESULT_OK) {
				
				// A missing _id extra yields 0; if loadEntity returns null, nothing is sent to the
				// host.
				long id = data.getLongExtra("_id", 0);
				
				Customer customer = dataManager.loadEntity(id);
				if (customer != null) {
					
					returnCustomer(customer);
					
				}
			}
			
			break;
			
		}

		}

		// Other request codes go straight to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement IntentHandlerCallback, or this cast throws at attach
		// time.
		this.host = (IntentHandlerCallback) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null) {
			this.includePo = args.getBoolean("po");
			this.includeCo = args.getBoolean("co");			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_pick_customer, null);

		listView = (ListView) view.findViewById(R.id.list);

		searchBox = (EditText) view.findViewById(R.id.searchbox);
		searchBox.addTextChangedListener(this.searchWatcher);

		// Clear button
		View imageButton = view.findViewById(R.id.btn_clear);		
		imageButton.setOnClickListener(new ClearSearchClickListener(this));

		// Contacts button
		imageButton = view.findViewById(R.id.btn_contacts);		
		imageButton.setOnClickListener(new PickContactClickListener(this));

		// Close button
		imageButton = view.findViewById(R.id.btn_close);
		imageButton.setOnClickListener(new FinishClickListener(this));

		listView.setOnItemClickListener(new CustomerSelectListener(this));

		return view;
	}

	/**
	 * Built at construction, so the same instance is added in onCreateView and removed in
	 * onDestroy.
	 */
	private TextWatcher searchWatcher = new CustomerSearchWatcher(this);

	public void onDestroy() {
		super.onDestroy();

		searchBox.removeTextChangedListener(this.searchWatcher);

	}

}
