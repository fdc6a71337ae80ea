/*
 * Runnable that applies a chosen image to the image chooser screen. It hides the progress bar and,
 * for a non-null result, shows the original file path and a thumbnail preview.
 */
package com.obtanor.atworkseries.ui;

import android.net.Uri;
import android.view.View;

import com.kbeanie.imagechooser.api.ChosenImage;

import java.io.File;

class ImageResultRunnable implements Runnable {
	final ImageChooserActivity activity;
	
	private final ChosenImage imageResult;

	ImageResultRunnable(ImageChooserActivity a, ChosenImage result) {
		this.activity = a;
		this.imageResult = result;
	}

	@Override
	public void run() {
		activity.progressBar.setVisibility(View.GONE);
		// A null result only hides the progress bar; the file name and thumbnail keep whatever
		// they showed before.
		if (imageResult != null) {
			activity.fileNameView.setText(imageResult.getFilePathOriginal());
			File f = new File(imageResult.getFileThumbnail());
			activity.thumbnailView.setImageURI(Uri.parse(f.toString())); //preview image path
		}
	}
}
