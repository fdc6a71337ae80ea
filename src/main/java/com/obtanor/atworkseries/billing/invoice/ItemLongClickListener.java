package com.obtanor.atworkseries.billing.invoice;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;

    /**
     * Shows the delete option for the long-clicked payment row.
     */
    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        final PaymentsReportFragment f;

        ItemLongClickListener(PaymentsReportFragment p) {
            f = p;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < 1) {
                return false;
            }
            String dialogItems[] = { f.getString(R.string.delete) };
            // The list has a header row, so adapter positions are shifted by one
            Cursor row = (Cursor) f.adapter.getItem(position-1);
            long payid = AppDatabase.getLongColumn(row, "payid");

            // The dialog gets both the list row id and the payment id from the payid column.
            // Delete is its only item.
            FeeDeleteDialog dg = new FeeDeleteDialog(this, id, dialogItems, payid);
            dg.show(f.getFragmentManager(), "dialog");
            // Returning true consumes the long click, so no regular item click fires for the same
            // press.
            return true;
        }

    }
