/*
 * Stop button handler for audio rows. It releases the adapter's shared player if there is one and
 * clears the field, so the next play starts fresh.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class AudioStopClickListener implements View.OnClickListener {
    final FileListAdapter adapter;


    AudioStopClickListener(FileListAdapter fileListAdapter) {
        this.adapter = fileListAdapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.player != null) {
            adapter.player.release();
        }
        adapter.player = null;
    }
}
