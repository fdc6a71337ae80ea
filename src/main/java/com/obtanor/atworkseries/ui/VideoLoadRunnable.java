/*
 * Runs once a video has been chosen. It hides the progress indicator, shows the chosen file path
 * in a text view, and starts playing it in the video view. A null choice only hides the progress
 * indicator.
 */
package com.obtanor.atworkseries.ui;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.kbeanie.imagechooser.api.ChosenVideo;
import com.obtanor.atworkseries.doctor.R;

import java.io.File;

class VideoLoadRunnable implements Runnable {
	
	final VideoChooserActivity activity;
	private final ChosenVideo chosenFile;
	
	VideoLoadRunnable(VideoChooserActivity a, ChosenVideo cf) {
		activity = a;
		chosenFile = cf;
	}
	
	@Override
	public void run() {
		activity.progressView.setVisibility(View.GONE);
		if(chosenFile != null) {
			TextView tv = (TextView)activity.findViewById(R.id.textViewFile);
			tv.setText(chosenFile.getVideoFilePath());
			
			//Load video from filesystem
			Uri uri = Uri.parse(new File(chosenFile.getVideoFilePath()).toString());
			
			// The URI is parsed from the plain path string, so it carries no file scheme.
			activity.videoView.setVideoURI(uri);
			activity.videoView.start();
		}
	}
}
