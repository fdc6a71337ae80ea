/*
 * Click handler that finishes the image chooser activity directly, setting no result of its own.
 */
package com.obtanor.atworkseries.ui;

import android.view.View;

class ImageChooserCancelListener implements View.OnClickListener {

	final ImageChooserActivity activity;
	
	ImageChooserCancelListener(ImageChooserActivity a){
		this.activity = a;
	}
	
    @Override
    public void onClick(View v) {
		activity.finish();
    }
  }
