/*
 * Lets the user capture or pick an image through ImageChooserManager and shows the outcome in this
 * screen. openCamera and openGallery each build a fresh manager with their own type, show the
 * progress bar and start the chooser. The framework's onActivityResult then hands matching results
 * back to the manager, which answers through onImageChosen or onError. Only the chooser type and
 * the media path returned by choose() survive recreation: onSaveInstanceState writes them,
 * onRestoreInstanceState reads them back, and resumeChooser uses them to rebuild a manager when
 * none exists.
 */
package com.obtanor.atworkseries.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.obtanor.atworkseries.doctor.R;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Lets the user take a photo or pick an image, and shows it in a zoomable view. Both chooser
 * callbacks post to runOnUiThread, so the runnables can touch views whichever thread calls them.
 */
public class ImageChooserActivity extends Activity implements
    ImageChooserListener {

    ImageView thumbnailView;
    TextView fileNameView;
    ProgressBar progressBar;
    private ImageChooserManager chooser;
    private String mediaPath;
    private PhotoViewAttacher photoViewAttacher;
    /**
     * The same value is also the request code that onActivityResult matches, so a result is
     * accepted only while it is 291 or 294.
     */
    private int chooserType;

    final void openCamera() {
	// Stored before choosing so onSaveInstanceState can persist it and resumeChooser can rebuild a
	// manager of the same type.
	this.chooserType = 291;
	this.chooser = new ImageChooserManager(this, 291, "myfolder", true);
	this.chooser.setImageChooserListener(this);

	try {
	    progressBar.setVisibility(View.VISIBLE);
	    // The returned path is kept so a recreated activity can pass it to reinitialize; both
	    // catch branches report through onError, so failures take the same UI-thread path as
	    // chooser errors.
	    this.mediaPath = this.chooser.choose();
	} catch (IllegalArgumentException e) {
	    e.printStackTrace();
	    onError(e.getMessage());
	} catch (Exception e) {
	    e.printStackTrace();
	    onError(e.getMessage());
	}
    }

    final void openGallery() {
	this.chooserType = 294;
	this.chooser = new ImageChooserManager(this, 294, "myfolder", true);
	this.chooser.setImageChooserListener(this);

	try {
	    progressBar.setVisibility(View.VISIBLE);
	    this.mediaPath = this.chooser.choose();
	} catch (IllegalArgumentException e) {
	    e.printStackTrace();
	    onError(e.getMessage());
	} catch (Exception e) {
	    e.printStackTrace();
	    onError(e.getMessage());
	}
    }

    // recreates the chooser after the activity was restored
    private void resumeChooser() {
	// Relies on chooserType and mediaPath having been restored by onRestoreInstanceState;
	// reinitialize gets the saved path before submit is called.
	this.chooser = new ImageChooserManager(this, this.chooserType, "myfolder", true);
	this.chooser.setImageChooserListener(this);
	this.chooser.reinitialize(this.mediaPath);
    }

    @Override
    public void onImageChosen(final ChosenImage result) {
	runOnUiThread(new ImageResultRunnable(this, result));
    }

    @Override
    public void onError(final String path) {
	runOnUiThread(new ImageChooserErrorRunnable(this, path));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	// Only an OK result carrying one of the two chooser request codes reaches the manager; a
	// cancel or any other request code just hides the progress bar.
	if (resultCode == RESULT_OK && (requestCode == 291 || requestCode == 294)) {
	    // chooser is null when this instance was recreated and never ran openCamera or
	    // openGallery, so it is rebuilt from the saved type and path before submit.
	    if (chooser == null) {
		resumeChooser();
	    }
	    chooser.submit(requestCode, intent);
	} else {
	    progressBar.setVisibility(View.GONE);
	}
    }

    @Override
    protected void onCreate(Bundle bundle) {

	// requestWindowFeature has to run before setContentView adds content.
	requestWindowFeature(Window.FEATURE_NO_TITLE);

	super.onCreate(bundle);
	setContentView(R.layout.activity_image_chooser);

	findViewById(R.id.buttonTakePicture).setOnClickListener(new ImageChooserCaptureListener(this));
	findViewById(R.id.buttonChooseImage).setOnClickListener(new ImageChooserBrowseListener(this));
	findViewById(R.id.btn_cancel).setOnClickListener(new ImageChooserCancelListener(this));
	findViewById(R.id.btn_save).setOnClickListener(new ImageChooserOkListener(this));

	thumbnailView = (ImageView) findViewById(R.id.imageViewThumb);
	fileNameView = (TextView) findViewById(R.id.textViewFile);
	// The attacher wraps thumbnailView, so it must come after the findViewById that assigns it.
	photoViewAttacher = new PhotoViewAttacher(thumbnailView);
	progressBar = (ProgressBar) findViewById(R.id.progressBar);
	progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
	if (bundle != null) {
	    // Each key is checked first, so a missing entry leaves the field unchanged instead of
	    // overwriting it.
	    if (bundle.containsKey("chooser_type")) {
		this.chooserType = bundle.getInt("chooser_type");
	    }
	    if (bundle.containsKey("media_path")) {
		this.mediaPath = bundle.getString("media_path");
	    }
	}
	super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
	bundle.putInt("chooser_type", this.chooserType);
	bundle.putString("media_path", this.mediaPath);
	super.onSaveInstanceState(bundle);
    }
}
