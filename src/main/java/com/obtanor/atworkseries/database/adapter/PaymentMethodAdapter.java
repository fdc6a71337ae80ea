/*
 * Suggests a company's payment methods as the user types. It builds on ColumnCursorAdapter but
 * reads the column named by paymentMethodColumn instead of columnName. create runs
 * queryPaymentMethodsStartingWith with an empty string to get the first cursor, and the filter
 * reruns it with the typed text. Each row's method is shown in the app's own dropdown layout and
 * returned as the picked text.
 */
package com.obtanor.atworkseries.database.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.CompanyInfo;

public class PaymentMethodAdapter  extends ColumnCursorAdapter implements Filterable {

	AppDatabase database;
	CompanyInfo queries;
	/**
	 * queryPaymentMethodsStartingWith must return a column with this name. If the query's column is
	 * renamed, this must change too.
	 */
	String paymentMethodColumn = "acctt_method";
	
	/**
	 * Private because database and queries are set only in create, and runQueryOnBackgroundThread
	 * needs both.
	 */
	private PaymentMethodAdapter(Context context, Cursor c) {
		super(context, c);
	}
	
	public static PaymentMethodAdapter create(Context context, CompanyInfo queries, AppDatabase database) {
		Cursor c =  database.queryPaymentMethodsStartingWith(queries.getCompanyId(), "");
		PaymentMethodAdapter adapter = new PaymentMethodAdapter(context, c);
		adapter.queries = queries;
		adapter.database = database;		
		return adapter;
	}

	/**
	 * Overridden together with bindView and newView, because the base versions read columnName,
	 * which this class never sets.
	 */
	@Override
	public String getColumnValue(Cursor cursor) {
		return AppDatabase.getStringColumn(cursor, paymentMethodColumn);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView textView = (TextView)view;
		textView.setText(getColumnValue(cursor));
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		return getColumnValue(cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		LayoutInflater inflater = LayoutInflater.from(context);
		TextView textView = (TextView)inflater.inflate(R.layout.simple_dropdown_item_1, viewGroup, false);
		textView.setText(getColumnValue(cursor));
		return textView;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		return database.queryPaymentMethodsStartingWith(queries.getCompanyId(), (constraint != null ? constraint.toString() : ""));
	}
}
