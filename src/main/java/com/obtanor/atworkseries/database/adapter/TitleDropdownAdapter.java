/*
 * Suggests a company's line titles. It extends ColumnCursorAdapter but always reads the lowercase
 * title column. create fetches titles with an empty filter, and the filter fetches them again with
 * the typed text. Each row's title is shown in the app's dropdown layout and returned as the
 * picked text.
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

public class TitleDropdownAdapter extends ColumnCursorAdapter implements Filterable {

	AppDatabase database;
	CompanyInfo queries;
	
	private TitleDropdownAdapter(Context context, Cursor c) {
		super(context, c);
	}
	
	public static TitleDropdownAdapter create(Context context, CompanyInfo queries, AppDatabase database) {
		Cursor c =  database.queryLineTitlesStartingWith(queries.getCompanyId(), "");
		
		TitleDropdownAdapter adapter = new TitleDropdownAdapter(context, c);
		adapter.queries = queries;
		adapter.database = database;		
		
		return adapter;
	}

	@Override
	public String getColumnValue(Cursor cursor) {
		return AppDatabase.getStringColumn(cursor, "title");
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView textView = (TextView)view;
		textView.setText(getColumnValue(cursor));
		// The row's _id is stored as the view's tag so that the record id travels with the
		// displayed title; CursorAdapter runs bindView after newView, so every view carries the
		// tag.
		textView.setTag(AppDatabase.getLongColumn(cursor, "_id"));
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
		// A null constraint becomes an empty string, matching the query in create.
		return database.queryLineTitlesStartingWith(queries.getCompanyId(), (constraint != null ? constraint.toString() : ""));
	}
	
	

}
