/*
 * Clicking the picture button opens the owner's image chooser to add a new picture.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class PictureButtonListener implements View.OnClickListener {
    final VisitNoteEditFragment owner;

    PictureButtonListener(VisitNoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.openImageChooser();
    }
}
