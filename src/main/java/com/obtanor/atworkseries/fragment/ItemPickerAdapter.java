/*
 * Cursor adapter for the item picker list that also supplies sticky section headers. Rows are
 * grouped by the first character of the trimmed title column, and each row shows title,
 * description and a price formatted with the picker's numberFormat. ItemSearchTask creates a new
 * adapter for each query result and hands it to the list.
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
import com.obtanor.atworkseries.util.ViewUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ItemPickerAdapter extends CursorAdapter implements StickyListHeadersAdapter
{
    final ItemPickerDialog picker;
    public ItemPickerAdapter(ItemPickerDialog p_picker, Context context, Cursor cursor)
	{
        // The third argument turns on CursorAdapter's automatic requery.
        super(context, cursor, true);
        this.picker = p_picker;
    }

    @Override
    public long getHeaderId(int position)
	{
        Cursor cursor = this.getCursor();
        long headerId = 0;
        if (cursor.moveToPosition(position)) {
        	String title = AppUtils.trimString(AppDatabase.getStringColumn(cursor, "title"));
            if (AppUtils.isNotBlank(title)) {
            	headerId = (int) title.charAt(0);
            }
            else {
            	headerId = (int) "".hashCode();
            }
        }
        return headerId;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
        LayoutInflater inflater = LayoutInflater.from(picker.getActivity());
        View headerView = inflater.inflate(R.layout.billing_list_item_items_header, null);
        ViewUtils.applyStyle(picker.getActivity(), headerView);
        TextView text = (TextView) headerView.findViewById(R.id.text1);

        //set header text as first char in name
        Cursor cursor = this.getCursor();
        // The header text uses the first character of the trimmed title.
        if (cursor.moveToPosition(position)) {
        	String title = AppUtils.trimString(AppDatabase.getStringColumn(cursor, "title"));
        	if (AppUtils.isNotBlank(title)) {
        		// Shows only the first character, matching the grouping in getHeaderId.
        		text.setText(title.substring(0, 1));
        	}
        	else {
        		text.setText("");
        	}
        }

        return headerView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
	{
		AppDatabase.getStringColumn(cursor, "_id");
    	String title = AppDatabase.getStringColumn(cursor, "title");
    	String price = AppDatabase.getStringColumn(cursor, "price");
    	String desc = AppDatabase.getStringColumn(cursor, "description");

    	TextView textView1 = (TextView) view.findViewById(R.id.text1);
    	TextView textView2 = (TextView) view.findViewById(R.id.text2);
    	TextView textView3 = (TextView) view.findViewById(R.id.text3);

    	// A non-blank price string is parsed with Double.valueOf and formatted with the picker's
    	// numberFormat. A blank one stays empty.
    	price = (AppUtils.isNotBlank(price) ? picker.numberFormat.format(Double.valueOf(price)) : "");
    	
    	textView1.setText(title);
    	textView2.setText(desc);
    	textView3.setText(price);

        // A blank description removes its line with GONE, while a blank price uses INVISIBLE and
        // keeps its space.
        textView2.setVisibility(AppUtils.isNotBlank(desc) ? View.VISIBLE : View.GONE);
        textView3.setVisibility(AppUtils.isNotBlank(price) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.billing_list_item_items, null);
        return view;
    }
}
