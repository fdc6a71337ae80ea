/*
 * Shows one string column of each cursor row as a single-line dropdown entry and returns that same
 * text when a row is picked. It uses the support CursorAdapter with auto-requery turned on.
 */
package com.obtanor.atworkseries.database.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtanor.atworkseries.database.AppDatabase;

public class ColumnCursorAdapter extends CursorAdapter {

    /**
     * Names the column read by every method here, so it must be set before rows are drawn or
     * converted; bindView and newView read it directly, so a subclass that overrides
     * getColumnValue must override them too to show matching text.
     */
    public String columnName;

    protected ColumnCursorAdapter(Context context, Cursor c) {
        super(context, c, true);
    }

    public String getColumnValue(Cursor cursor) {
        return AppDatabase.getStringColumn(cursor, columnName);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView = (TextView) view;
        textView.setText(AppDatabase.getStringColumn(cursor, columnName));
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return getColumnValue(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);

        TextView textView = (TextView) inflater.inflate(
                android.R.layout.simple_dropdown_item_1line, viewGroup, false);

        textView.setText(AppDatabase.getStringColumn(cursor, columnName));

        return textView;
    }

}
