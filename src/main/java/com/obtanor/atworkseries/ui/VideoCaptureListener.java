/*
 * Click handler that passes the clicked view on to the video chooser's captureVideo method.
 */
package com.obtanor.atworkseries.ui;

import android.view.View;

class VideoCaptureListener implements View.OnClickListener {

	final VideoChooserActivity activity;
	
	VideoCaptureListener(VideoChooserActivity a){
		this.activity = a;
	}
	
    @Override
    public void onClick(View v) {
		activity.captureVideo(v);
    }
  }
