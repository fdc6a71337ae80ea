/*
 * Forwards a tapped grid position to the owner's onAttachmentClick, which uses it directly as an
 * index into the attachment list.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final VisitNoteEditFragment owner;

    GridItemClickListener(VisitNoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        owner.onAttachmentClick(position);
    }
}
