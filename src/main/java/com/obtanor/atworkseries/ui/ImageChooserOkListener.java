/*
 * OK button handler for the image chooser. It returns the path in the file name field as
 * "image_path", plus the caller's "data" extra passed back unchanged, as an OK result, then
 * finishes.
 */
package com.obtanor.atworkseries.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obtanor.atworkseries.util.AppUtils;

class ImageChooserOkListener implements View.OnClickListener {

	final ImageChooserActivity activity;
	
	ImageChooserOkListener(ImageChooserActivity a){
		this.activity = a;
	}
	
    @Override
    public void onClick(View v) {
		String path = activity.fileNameView.getText().toString();
		
		// A blank path sets no result, so the activity still finishes but the caller gets no
		// image_path.
		if (AppUtils.isNotBlank(path)){
			String tag = activity.getIntent().getStringExtra("data");
			
			Intent intent = new Intent();

			intent.putExtra("image_path", path);
			intent.putExtra("data", tag);

			activity.setResult(Activity.RESULT_OK, intent);
		}
		activity.finish();
    }
}
