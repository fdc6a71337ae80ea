/*
 * Click handler that finishes the video chooser activity directly, setting no result of its own.
 */
package com.obtanor.atworkseries.ui;

import android.view.View;

class VideoChooserCancelListener implements View.OnClickListener {

	final VideoChooserActivity activity;
	
	VideoChooserCancelListener(VideoChooserActivity a){
		this.activity = a;
	}
	
    @Override
    public void onClick(View v) {
		activity.finish();
    }
  }
