/*
 * Opens the FingerPaint drawing screen with no input file under request code 8, so the owner adds
 * the returned drawing as a type 5 attachment.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Intent;
import android.view.View;

import com.obtanor.atworkseries.fingerpaint.FingerPaint;

class WriteButtonListener implements View.OnClickListener {
    final VisitNoteEditFragment owner;

    WriteButtonListener(VisitNoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.getActivity(), FingerPaint.class);
        owner.startActivityForResult(intent, 8);
    }
}
