/*
 * Binds sales register cursor rows into list items showing the customer's display name, invoice
 * number with status, formatted date, amount and balance. Name, phones and email are loaded into a
 * Customer so its display name rule decides the first line, and amounts use the fragment's plain
 * number format.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.util.AppUtils;

import java.util.Calendar;

public class SalesRegisterAdapter extends CursorAdapter {

	final SalesRegisterFragment fragment;

	public SalesRegisterAdapter(SalesRegisterFragment fra, Context context, Cursor c, boolean autoRequery) {
		// autoRequery comes from the caller; BillingLoadTask passes true.
		super(context, c, autoRequery);

		fragment = fra;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		long id = AppDatabase.getLongColumn(cursor, "_id");
		String firstName = AppDatabase.getStringColumn(cursor, "en_fname");
		String lastName = AppDatabase.getStringColumn(cursor, "en_lname");
		String phone1 = AppDatabase.getStringColumn(cursor, "en_phone1");
		String phone2 = AppDatabase.getStringColumn(cursor, "en_phone2");
		String email = AppDatabase.getStringColumn(cursor, "en_email");
		double balance = AppDatabase.getDoubleColumn(cursor, "BALANCE");
		double amount = AppDatabase.getDoubleColumn(cursor, "tran_amt");
		String invoiceStr = AppDatabase.getStringColumn(cursor, "tran_id");
		String status = AppDatabase.getStringColumn(cursor, "st_name");
		Calendar cDate = AppDatabase.getCalendarColumn(cursor, "tran_date");
		// A null date shows as an empty string; otherwise the profile's formatting is applied with
		// style 2.
		String dateStr = (cDate != null) ? AppUtils.formatDateWithStyle(fragment.profile, cDate.getTime(), 2) : "";

		// The Customer is built per row and discarded once its display name is read.
		Customer customer= new Customer(id, firstName, lastName);
		customer.setPhone1(phone1);
		customer.setPhone2(phone2);
		customer.setEmail(email);

		TextView textView = (TextView) view.findViewById(R.id.text1);
		textView.setText(customer.getDisplayName());

		textView = (TextView) view.findViewById(R.id.text2);
		// E.g. tran_id 1042 and status Paid give 1042 - Paid; a null value prints as null.
		textView.setText(invoiceStr + " - " + status);

		textView = (TextView) view.findViewById(R.id.text3);
		textView.setText(dateStr);

		TextView amtText;
		amtText  = ((TextView) view.findViewById(R.id.amount1));
		amtText.setText(fragment.plainFormat.format(amount));
		amtText  = ((TextView) view.findViewById(R.id.amount2));
		amtText.setText(fragment.plainFormat.format(balance));
		// A balance of exactly 0 hides the second amount; any other value, negative included, is
		// shown.
		amtText.setVisibility((balance == 0) ? View.GONE : View.VISIBLE );
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// Inflates with the fragment's activity rather than the passed context, so the fragment
		// must be attached.
		LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
		View view = inflater.inflate(R.layout.billing_list_item_rpt_salesregister, null);

		return view;
	}
}
