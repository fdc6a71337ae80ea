/*
 * Refreshes the list of the visit home fragment that started it. The background step does no work
 * and returns null. The query runs in showVisits, which onPostExecute calls on the main thread. It
 * passes the text filter and the date-range key to queryProjectsByFilter in that order, swaps in a
 * new cursor and adapter, and ends the pull-to-refresh indicator.
 */
package com.obtanor.atworkseries.fragment;

import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.ListView;

class LoadVisitsTask extends AsyncTask<Void, Void, Void> {
    final VisitHomeFragment outer;
    private final String fromFilter;
    private final String toFilter;

    LoadVisitsTask(VisitHomeFragment visitHomeFragment, String fromFilter, String toDate) {
        this.outer = visitHomeFragment;
        this.fromFilter = fromFilter;
        this.toFilter = toDate;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return loadVisits(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        showVisits(aVoid);
    }

    protected void showVisits(Void aVoid) {
        Cursor old = outer.cursor;
        outer.cursor = outer.dataManager.queryProjectsByFilter(outer.profile, fromFilter, toFilter);
        outer.adapter = new AppointmentAdapter(outer, outer.getActivity(), outer.cursor);
        ((ListView)outer.listView.getRefreshableView()).setAdapter(outer.adapter);
        // The old cursor is closed only after the list holds the new adapter, so the list view
        // never reads a closed cursor.
        if (old != null) {
            old.close();
        }
        outer.listView.onRefreshComplete();
        super.onPostExecute(aVoid);
    }

    protected Void loadVisits(Void... voids) {
        return null;
    }
}
