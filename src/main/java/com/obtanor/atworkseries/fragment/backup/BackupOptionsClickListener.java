/*
 * Sends a tap on a row's options button to the fragment's showItemMenu, using the row position
 * captured when the row was bound.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.view.View;

class BackupOptionsClickListener implements View.OnClickListener {

    final BackupListAdapter adapter;
    private final int position;

    BackupOptionsClickListener(BackupListAdapter theAdapter, int thePos) {
        adapter = theAdapter;
        position = thePos;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.showItemMenu(position);
    }

}
