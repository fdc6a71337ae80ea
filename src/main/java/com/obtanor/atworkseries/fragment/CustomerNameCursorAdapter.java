/*
 * A cursor adapter that shows each child entity of one parent id as a single display name per row.
 * create runs the child query and wraps the cursor; newView inflates a row and bindView refills
 * it, and both take the text from formatName.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.CompanyInfo;
import com.obtanor.atworkseries.model.Customer;

class CustomerNameCursorAdapter extends CursorAdapter{
	
	public CustomerNameCursorAdapter(Context context, Cursor cursor) {
		super(context, cursor);
	}

	
	public static CustomerNameCursorAdapter create(Context context, CompanyInfo profile,
			AppDatabase dataManager, long id) {
		Cursor cursor = dataManager.queryChildEntities(id);
		return new CustomerNameCursorAdapter(context, cursor);
	}
	
	
	/**
	 * Reads the current row's _id, first-name and last-name columns, wraps them in a Customer and
	 * returns its display name, so the cursor must already be moved to the row.
	 */
	protected String formatName(Cursor cursor){

		long id = AppDatabase.getLongColumn(cursor , "_id");
		String firstName = AppDatabase.getStringColumn(cursor , "en_fname");
		String lastName = AppDatabase.getStringColumn(cursor , "en_lname");

		Customer customer = new Customer(id, firstName, lastName);
		return customer.getDisplayName();
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView name = (TextView)view.findViewById(R.id.customer_name);
		name.setText(formatName(cursor));	
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates with attachToRoot false so the row gets the parent's layout params while the
		// list view still adds the row itself.
		LinearLayout item = (LinearLayout)inflater.inflate(R.layout.list_item_customer_sub_list, parent, false);
		
		TextView name = (TextView)item.findViewById(R.id.customer_name);
		name.setText(formatName(cursor));
		
		return item;
	}
}
