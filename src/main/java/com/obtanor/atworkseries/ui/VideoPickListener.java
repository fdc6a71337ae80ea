package com.obtanor.atworkseries.ui;

import android.view.View;

/**
 * Forwards the click and its view to the chooser's pickVideo.
 */
class VideoPickListener implements View.OnClickListener {

	final VideoChooserActivity activity;
	
	VideoPickListener(VideoChooserActivity a){
		this.activity = a;
	}
	
    @Override
    public void onClick(View v) {
		activity.pickVideo(v);
    }
  }
