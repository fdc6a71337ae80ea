/*
 * Row click handler that passes this row's position, fixed when the adapter built the row, to the
 * edit fragment's onAttachmentClick.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class AttachmentClickListener implements View.OnClickListener {
    final FileListAdapter adapter;
    private final int position;

    AttachmentClickListener(FileListAdapter fileListAdapter, int position) {
        this.adapter = fileListAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.onAttachmentClick(position);
    }
}
