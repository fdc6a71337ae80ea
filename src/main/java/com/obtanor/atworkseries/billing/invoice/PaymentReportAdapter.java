/*
 * List adapter for the payments report, driven by a cursor that joins payment, transaction, stage
 * and customer columns. For each row, bindView builds a Customer from the "en_" columns to get a
 * display name, then fills four text lines and an amount. Dates use the report fragment's profile
 * and amounts use its plainFormat, so this adapter depends on that fragment's state.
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

public class PaymentReportAdapter extends CursorAdapter {

	final PaymentsReportFragment fragment;
	
	public PaymentReportAdapter(PaymentsReportFragment fragment, Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		this.fragment = fragment;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		long customerId = AppDatabase.getLongColumn(cursor, "_id");
		String customerFirstName = AppDatabase.getStringColumn(cursor, "en_fname");
		String customerLastName = AppDatabase.getStringColumn(cursor, "en_lname");
		String phone1 = AppDatabase.getStringColumn(cursor, "en_phone1");
		String phone2 = AppDatabase.getStringColumn(cursor, "en_phone2");
		String email = AppDatabase.getStringColumn(cursor, "en_email");
		// The Customer built from the columns serves only as a source for getDisplayName, and
		// nothing is loaded from storage.
		Customer customer = new Customer(customerId, customerFirstName, customerLastName);
		customer.setPhone1(phone1);
		customer.setPhone2(phone2);
		customer.setEmail(email);

		String tranId = AppDatabase.getStringColumn(cursor, "acctt_tranid");
		String paymentUse = AppDatabase.getStringColumn(cursor, "acctt_method");
		// The trimmed method is later upper-cased into the second line, which reads "<payment
		// date> - <METHOD>".
		paymentUse = AppUtils.trimString(paymentUse);
		String memo = AppDatabase.getStringColumn(cursor, "acctt_memo");
		tranId = AppDatabase.getStringColumn(cursor, "tran_id");
		String stageName = AppDatabase.getStringColumn(cursor, "st_name");
		double paymentAmount = AppDatabase.getDoubleColumn(cursor, "acctt_amt");
		
		Calendar tranDate = AppDatabase.getCalendarColumn(cursor, "acctt_date");
		String dateText = "";
		// A null payment date leaves the text empty, so the line then starts with " - ".
		if (tranDate != null) {
			dateText = AppUtils.formatDateWithStyle(fragment.profile, tranDate.getTime(), java.text.DateFormat.MEDIUM);
		}
		// The same variable is reused for the transaction's own date, which feeds the third line
		// as "<transaction date> - <transaction number>".
		tranDate = AppDatabase.getCalendarColumn(cursor, "tran_date");
		String tranDateText = "";
		if (tranDate != null) {
			tranDateText = AppUtils.formatDateWithStyle(fragment.profile, tranDate.getTime(), java.text.DateFormat.MEDIUM);
		}
		
		((TextView) view.findViewById(R.id.text1)).setText(customer.getDisplayName());
		((TextView) view.findViewById(R.id.text2)).setText(
				dateText + " - " + paymentUse.toUpperCase());
		((TextView) view.findViewById(R.id.text3)).setText(
				tranDateText + " - " + tranId);
		TextView memoView = ((TextView) view.findViewById(R.id.text4)); 
		memoView.setText(memo);
		// The memo line is collapsed when the memo is blank, so rows without a memo take less
		// height.
		memoView.setVisibility(AppUtils.isNotBlank(memo) ? View.VISIBLE : View.GONE);

		((TextView) view.findViewById(R.id.amount1)).setText(fragment.plainFormat.format(paymentAmount));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflates from the fragment's activity with no parent, so each row uses the layout's own
		// size.
		final LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
		return inflater.inflate(R.layout.billing_list_item_rpt_payment, null);
	}

}
