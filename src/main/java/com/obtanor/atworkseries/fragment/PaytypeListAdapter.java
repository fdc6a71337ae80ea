/*
 * Cursor adapter for the payment-method picker that groups methods under list headers by first
 * letter. Each row shows acctt_method. Headers are keyed on the first character of the trimmed
 * method and labelled with the first character of the raw value.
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

public class PaytypeListAdapter extends CursorAdapter implements StickyListHeadersAdapter {

    final PaytypePickerDialog owner;

    public PaytypeListAdapter(PaytypePickerDialog owner, Context context, Cursor c) {
        // true turns on auto-requery for the cursor.
        super(context, c, true);
        this.owner = owner;
    }

    @Override
    public long getHeaderId(int position) {

        Cursor cursor = getCursor();

        // Positions the cursor cannot reach keep key 0.
        long key = 0;

        if (cursor.moveToPosition(position)) {

            String value = AppUtils.trimString(AppDatabase.getStringColumn(cursor, "acctt_method"));

            if (AppUtils.isNotBlank(value)) {
                // The char code is the key; for example, "Cash" and "Card" both give 67 and share
                // one header.
                key = (int) value.charAt(0);
            } else {
                // All blank methods share this one header id.
                key = "".hashCode();
            }
        }

        return key;

    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        // A new header view is inflated on each call and styled through ViewUtils.
        View view = LayoutInflater.from(owner.getActivity()).inflate(R.layout.billing_list_item_paytypes_header, null);

        ViewUtils.applyStyle(owner.getActivity(), view);

        TextView lbl = (TextView) view.findViewById(R.id.text1);

        Cursor cursor = getCursor();
        if (cursor.moveToPosition(position)) {

            String line = AppDatabase.getStringColumn(cursor, "acctt_method");
            String value = "";
            // An empty method gives an empty header label.
            if (line.length() > 0) {
                value = line.substring(0, 1);
            }

            lbl.setText(value);

        }

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        String method = AppDatabase.getStringColumn(cursor, "acctt_method");

        TextView memo = (TextView) view.findViewById(R.id.text1);
        memo.setText(method);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.billing_list_item_paytypes, null);

        return itemView;

    }

}
