/*
 * A cursor adapter for the customer picker list. Each row shows a customer's display name, a
 * subtitle from the Customer model once both phone numbers are set, and, for child records, the
 * parent's name. The query must return the parent's name columns with a PARENT prefix next to the
 * record's own columns.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.util.AppUtils;

public class CustomerPickerCursorAdapter extends CursorAdapter{

	final CustomerPickerFragment fragment;
	
	public CustomerPickerCursorAdapter(CustomerPickerFragment fragment, Context context, Cursor c) {
		super(context, c);
		this.fragment = fragment;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		long id = AppDatabase.getLongColumn(cursor , "_id");
		String firstName = AppDatabase.getStringColumn(cursor , "en_fname");
		String lastName = AppDatabase.getStringColumn(cursor , "en_lname");
		String phone1 = AppDatabase.getStringColumn(cursor , "en_phone1");
		String phone2 = AppDatabase.getStringColumn(cursor , "en_phone2");

		long parentId = AppDatabase.getLongColumn(cursor, "en_parent");
		String parentName = null;
		
		// if this has a parent, then format the Parent Name now.
		if(parentId > 0){
			String parentFName = AppDatabase.getStringColumn(cursor , "PARENTen_fname");			
			String parentLName = AppDatabase.getStringColumn(cursor , "PARENTen_lname");			
			Customer pcust = new Customer(parentId, parentFName, parentLName);
			// If the parent's display name is X, the third line reads "X  > ", with two spaces
			// before the marker.
			parentName = pcust.getDisplayName() + "  > ";
		}
		
		Customer customer = new Customer(id, firstName, lastName);
		customer.setPhone1(phone1);
		customer.setPhone2(phone2);
		
		TextView text1 = (TextView)view.findViewById(R.id.text1);
		text1.setText(customer.getDisplayName());

		String subTitle = customer.getSubtitle();
		TextView text2 = (TextView)view.findViewById(R.id.text2);
		text2.setText(subTitle);
		// Blank text sets the view to GONE rather than leaving it empty, so rows without a
		// subtitle or parent collapse to fewer lines.
		text2.setVisibility(AppUtils.isNotBlank(subTitle) ? View.VISIBLE : View.GONE);

		TextView text3 = (TextView)view.findViewById(R.id.text3);
		text3.setText(parentName);
		text3.setVisibility(AppUtils.isNotBlank(parentName) ? View.VISIBLE : View.GONE);

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		LayoutInflater inflater = fragment.getLayoutInflater(null);
		// With a null parent, the layout_ attributes on the row's root are not applied.
		return inflater.inflate(R.layout.list_item_customer, null);
		
	}

}
