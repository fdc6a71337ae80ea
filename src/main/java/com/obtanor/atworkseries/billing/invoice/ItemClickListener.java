package com.obtanor.atworkseries.billing.invoice;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.util.ActivityLauncher;

    /**
     * Opens the project of the clicked payment row.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Fragment whose adapter supplies the row cursors and whose activity launches the project
         * view.
         */
        final PaymentsReportFragment f;

        ItemClickListener(PaymentsReportFragment p) {
            f = p;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list has a header row, so adapter positions are shifted by one
            if (position < 1) {
                return;
            }
            Cursor row = (Cursor) f.adapter.getItem(position-1);
            long projectId = AppDatabase.getLongColumn(row, "tran_proj_id");
            // Opens the project named by the row's tran_proj_id. The number and two flags are
            // passed to ActivityLauncher as they stand.
            ActivityLauncher.openVisitEdit(f.getActivity(), projectId, 5, false, false);
        }

    }
