/*
 * Click handler that forwards each click to the image chooser's openGallery method; the clicked
 * view is unused.
 */
package com.obtanor.atworkseries.ui;

import android.view.View;

class ImageChooserBrowseListener implements View.OnClickListener {

	final ImageChooserActivity activity;
	
	ImageChooserBrowseListener(ImageChooserActivity a){
		this.activity = a;
	}
	
    @Override
    public void onClick(View v) {
		activity.openGallery();
    }
}
