package com.obtanor.atworkseries.fragment;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final FileListAdapter adapter;
    private final int position;

    ItemLongClickListener(FileListAdapter fileListAdapter, int position) {
        this.adapter = fileListAdapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.fragment.editAttachment(position);
        // Returning true consumes the long press, so the row's click handler does not fire on
        // release.
        return true;
    }
}
