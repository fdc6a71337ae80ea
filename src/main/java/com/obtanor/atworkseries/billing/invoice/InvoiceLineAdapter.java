/*
 * Binds invoice line cursor rows into list items showing a title, an optional description, an
 * optional quantity formula, the gross amount and an options button. Currency and quantity
 * formatting come from the owning invoice fragment, and each options button gets a listener
 * carrying that row's id and type for the per-line popup menu.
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
import com.obtanor.atworkseries.util.AppUtils;

public class InvoiceLineAdapter extends CursorAdapter {

	final InvoiceFragment fragment;

	public InvoiceLineAdapter(InvoiceFragment fra, Context context, Cursor c) {
		// Passing true asks the adapter to requery when the cursor's content changes.
		super(context, c, true);

		fragment = fra;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		long lineId = AppDatabase.getLongColumn(cursor, "_id");
		String type = AppDatabase.getStringColumn(cursor, "tran_type");
		double grossAmt = AppDatabase.getDoubleColumn(cursor, "tl_grossamt");
		String descr = AppDatabase.getStringColumn(cursor, "tl_description");
		String title = AppDatabase.getStringColumn(cursor, "tl_title");
		double qty = AppDatabase.getDoubleColumn(cursor, "tl_qty");
		double price = AppDatabase.getDoubleColumn(cursor, "tl_rate");

		String amtString = fragment.currencyFormat.format(grossAmt);
		String priceString = fragment.currencyFormat.format(price);
		String qtyFormula = null;

		// The formula appears only when formatted gross and price differ: quantity 2 at 50 gives
		// gross 100 and a formula of 2 x the formatted price, while quantity 1 at 50 shows none.
		if (!amtString.equals(priceString)) {
			qtyFormula = fragment.formatAmount(qty) + " x " + fragment.currencyFormat.format(price);
		}

		TextView titleTv   = (TextView) view.findViewById(R.id.line_title);
		TextView qtyTv     = (TextView) view.findViewById(R.id.line_qty);
		TextView descrTv   = (TextView) view.findViewById(R.id.line_description);
		TextView amtTv     = (TextView) view.findViewById(R.id.line_amount);

		// With a title, the description goes beneath it and is hidden when blank; without one, the
		// description moves into the title slot.
		if (AppUtils.isNotBlank(title)) {
			titleTv.setText(title);

			descrTv.setText(descr);
			descrTv.setVisibility(AppUtils.isBlank(descr) ? View.GONE : View.VISIBLE);

		} else {
			titleTv.setText(descr);

			descrTv.setText("");
			descrTv.setVisibility(View.GONE);
		}

		amtTv.setText(fragment.currencyFormat.format(grossAmt));
		qtyTv.setText(qtyFormula);
		// The quantity line is hidden when the formula is blank.
		qtyTv.setVisibility(AppUtils.isBlank(qtyFormula) ? View.GONE : View.VISIBLE);

		View btn = view.findViewById(R.id.line_options);
		// A new listener is set on every bind because recycled views would otherwise keep the
		// previous row's id and type.
		btn.setOnClickListener(new LineOptionsClickListener(this, lineId, type));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(R.layout.billing_list_item_invoice, null);
	}

}
