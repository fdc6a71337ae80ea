/*
 * Opens the audio recording screen when its button is clicked, using request code 6 so the owner's
 * onActivityResult adds the returned recording as an attachment.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Intent;
import android.view.View;

import com.obtanor.atworkseries.ui.AudioRecordActivity;

class AudioButtonListener implements View.OnClickListener {
    final VisitNoteEditFragment owner;

    AudioButtonListener(VisitNoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.getActivity(), AudioRecordActivity.class);
        owner.startActivityForResult(intent, 6);
    }
}
