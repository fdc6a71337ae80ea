/*
 * Suggests a company's project categories as filterable single-line entries. create opens the
 * first cursor from queryAllProjectCategories with an empty filter and stores the database and
 * company info. The filter later calls runQueryOnBackgroundThread with the typed text. Each row's
 * TITLE column is shown and returned as the picked text.
 */
package com.obtanor.atworkseries.database.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.model.CompanyInfo;

public class SearchTitleAdapter extends CursorAdapter implements Filterable {

	AppDatabase database;
	CompanyInfo queries;
	
	/**
	 * Private so instances come only from create, which sets the fields that filtering depends on.
	 */
	private SearchTitleAdapter(Context context, Cursor c) {
		super(context, c);
	}
	
	public static SearchTitleAdapter create(Context context, CompanyInfo queries, AppDatabase database) {
		Cursor c =  database.queryAllProjectCategories(queries.getCompanyId(), "");
		
		SearchTitleAdapter adapter = new SearchTitleAdapter(context, c);
		adapter.queries = queries;
		adapter.database = database;		
		
		return adapter;
	}

	public String getTitle(Cursor cursor) {
		return AppDatabase.getStringColumn(cursor, "TITLE");
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView textView = (TextView)view;
		textView.setText(getTitle(cursor));
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		return getTitle(cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		LayoutInflater inflater = LayoutInflater.from(context);
		
		TextView textView = (TextView)inflater.inflate(android.R.layout.simple_dropdown_item_1line, viewGroup, false);
		
		textView.setText(getTitle(cursor));
		
		return textView;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A null constraint becomes an empty string, which gives the same query as create.
		return database.queryAllProjectCategories(queries.getCompanyId(), (constraint != null ? constraint.toString() : ""));
	}
	
	

}
