/*
 * Forwards each click to the activity's startMergeTask, with no check of recording state here.
 */
package com.obtanor.atworkseries.ui;

import android.view.View;

// Start merging the recorded pieces
class ResumeRecordingClickListener implements View.OnClickListener {

	final AudioRecordActivity activity;
	
	ResumeRecordingClickListener(AudioRecordActivity ra) {
		activity = ra;
	}
	
	@Override
	public void onClick(View v) {
		activity.startMergeTask();
	}
}
