/*
 * Play button handler for an audio row. It releases whatever clip the adapter is playing, then
 * starts the given file in its place, so two clips never play at once.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

import java.io.File;

class AudioPlayClickListener implements View.OnClickListener {
    private final File file;
    final FileListAdapter adapter;

    AudioPlayClickListener(FileListAdapter fileListAdapter, File file) {
        this.adapter = fileListAdapter;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        if (adapter.player != null) {
            adapter.player.release();
            adapter.player = null;
        }
        adapter.player = adapter.playAudio(file);
        adapter.player.start();
    }
}
