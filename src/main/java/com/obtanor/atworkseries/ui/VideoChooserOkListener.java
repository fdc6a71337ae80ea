/*
 * OK button handler for the video chooser. It returns the path field's text as "path", plus the
 * caller's "data" extra passed back unchanged, as an OK result, then finishes.
 */
package com.obtanor.atworkseries.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obtanor.atworkseries.util.AppUtils;

class VideoChooserOkListener implements View.OnClickListener {

	final VideoChooserActivity activity;
	
	VideoChooserOkListener(VideoChooserActivity a){
		this.activity = a;
	}
	
    @Override
    public void onClick(View v) {
		String path = activity.pathView.getText().toString();
		
		// A blank path sets no result; the activity still finishes and the caller gets no path
		// extra.
		if (AppUtils.isNotBlank(path)){
			String tag = activity.getIntent().getStringExtra("data");
			
			Intent intent = new Intent();

			intent.putExtra("path", path);
			intent.putExtra("data", tag);

			activity.setResult(Activity.RESULT_OK, intent);
		}
		activity.finish();
    }
}
