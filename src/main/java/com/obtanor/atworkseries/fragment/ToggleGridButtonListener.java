/*
 * Clicking the show/hide button flips the attachment grid without forcing it visible.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class ToggleGridButtonListener implements View.OnClickListener {
    final VisitNoteEditFragment owner;

    ToggleGridButtonListener(VisitNoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.toggleGrid(false);
    }
}
