package com.obtanor.atworkseries.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.kbeanie.imagechooser.api.ChosenVideo;
import com.kbeanie.imagechooser.api.VideoChooserListener;
import com.kbeanie.imagechooser.api.VideoChooserManager;
import com.obtanor.atworkseries.doctor.R;

/**
 * Lets the user record a video or pick one, and plays it. OK returns its path in "path" with the
 * caller's "data" extra. Both chooser callbacks post to runOnUiThread, so the runnables can touch
 * views whichever thread calls them.
 */
public class VideoChooserActivity extends Activity implements VideoChooserListener {

    TextView pathView;
    View progressView;
    VideoView videoView;
    private VideoChooserManager chooser;
    private String mediaPath;
    private int chooserType;

    /**
     * 296 records a new video with the camera; it must match the check in onActivityResult.
     */
    final void captureVideo(View v) {
	startChooser(296);
    }

    /**
     * 295 picks an existing video; it must match the check in onActivityResult.
     */
    final void pickVideo(View v) {
	startChooser(295);
    }

    private void startChooser(int type) {
	this.chooserType = type;
	this.chooser = new VideoChooserManager(this, type, "myfolder");
	this.chooser.setVideoChooserListener(this);

	try {
	    progressView.setVisibility(View.VISIBLE);
	    // mediaPath is kept in a field so it survives recreation through the saved state.
	    this.mediaPath = this.chooser.choose();
	} catch (Exception e) {
	    e.printStackTrace();
	    progressView.setVisibility(View.GONE);
	    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
	}
    }

    // recreates the chooser after the activity was restored
    private void resumeChooser() {
	this.chooser = new VideoChooserManager(this, this.chooserType, "myfolder");
	this.chooser.setVideoChooserListener(this);
	this.chooser.reinitialize(this.mediaPath);
    }

    @Override
    public void onVideoChosen(final ChosenVideo video) {
	runOnUiThread(new VideoLoadRunnable(this, video));
    }

    @Override
    public void onError(final String reason) {
	runOnUiThread(new ToastRunnable(this, reason));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	// Only RESULT_OK for 295 or 296 is forwarded; a cancel or any other code just hides the
	// progress view.
	if (resultCode == RESULT_OK && (requestCode == 295 || requestCode == 296)) {
	    if (chooser == null) {
		resumeChooser();
	    }
	    chooser.submit(requestCode, intent);
	} else {
	    progressView.setVisibility(View.GONE);
	}
    }

    @Override
    protected void onCreate(Bundle bundle) {

	requestWindowFeature(Window.FEATURE_NO_TITLE);

	super.onCreate(bundle);
	setContentView(R.layout.activity_video_chooser);

	findViewById(R.id.buttonTakeVideo).setOnClickListener(new VideoCaptureListener(this));
	findViewById(R.id.buttonChooseVideo).setOnClickListener(new VideoPickListener(this));
	findViewById(R.id.btn_cancel).setOnClickListener(new VideoChooserCancelListener(this));
	findViewById(R.id.btn_save).setOnClickListener(new VideoChooserOkListener(this));

	pathView = (TextView) findViewById(R.id.textViewFile);
	videoView = (VideoView) findViewById(R.id.videoView);
	progressView = findViewById(R.id.progressBar);
	// Stays hidden until a chooser starts.
	progressView.setVisibility(View.GONE);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
	if (bundle != null) {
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
