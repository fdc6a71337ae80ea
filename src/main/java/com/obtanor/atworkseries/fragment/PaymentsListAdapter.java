/*
 * Cursor adapter that renders each payment row for PaymentsDialog: the method or date as title,
 * optional memo and date lines, the formatted amount, and an options button that starts deletion.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

import java.text.DateFormat;
import java.util.Calendar;

public class PaymentsListAdapter extends CursorAdapter  {
	
	final PaymentsDialog owner;
	
	public PaymentsListAdapter(PaymentsDialog owner, Context context, Cursor c) {
		// true lets the adapter requery automatically when the cursor's data changes.
		super(context, c, true);
		this.owner = owner;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		long id = AppDatabase.getLongColumn(cursor, "_id");
		
		double amount = AppDatabase.getDoubleColumn(cursor, "acctt_amt");
		String method = AppDatabase.getStringColumn(cursor, "acctt_method");
		String memo = AppDatabase.getStringColumn(cursor, "acctt_memo");
		Calendar date = AppDatabase.getCalendarColumn(cursor, "acctt_date");
		
		// A null date gives an empty label, which hides the date line below.
		String dateLabel = (date != null ? AppUtils.formatDateWithStyle(owner.store, date.getTime(), DateFormat.SHORT) : "");

		// Without a method, the date takes the title's place
		if (AppUtils.isBlank(method)) {
			// For example, a payment with a blank method shows its short date as the title and no
			// separate date line.
			method = dateLabel;
			dateLabel = null;
		}
		
		TextView lbl = (TextView) view.findViewById(R.id.line_title);
		lbl.setText(method);

		TextView description = (TextView) view.findViewById(R.id.line_description);
		description.setText(memo);
		// A blank memo hides the description line instead of leaving an empty gap.
		description.setVisibility(AppUtils.isNotBlank(memo) ? View.VISIBLE : View.GONE);
		
		TextView line = (TextView) view.findViewById(R.id.line_date);
		line.setText(dateLabel);
		line.setVisibility(AppUtils.isNotBlank(dateLabel) ? View.VISIBLE : View.GONE);
		
		// Amount
		line = (TextView) view.findViewById(R.id.line_amount);
		// Uses the dialog's numberFormat, so rows match its total paid.
		line.setText(owner.numberFormat.format(amount));
	
		// Options open a delete confirmation
		View options = view.findViewById(R.id.line_options);
		// A new listener on each bind captures this row's id, since recycled views move between
		// rows.
		options.setOnClickListener(new DeleteClickListener(this, id));

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(
				R.layout.billing_list_item_payments, null);
	}

}
