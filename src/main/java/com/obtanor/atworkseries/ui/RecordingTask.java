package com.obtanor.atworkseries.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.obtanor.atworkseries.doctor.R;

//Run the audio merging task, then close the activity
class RecordingTask extends AsyncTask<Void, Void, String> {

	final AudioRecordActivity activity;
    private ProgressDialog progressDialog;
	private boolean failed;
	
	RecordingTask(AudioRecordActivity ac) {
		activity = ac;
	}
	
	protected String doRecordingInBackground(Void... params) {
		String path = null;
		try {
			// Stopping first lets the last piece finish before merging.
			activity.stopRecording();
			path = activity.mergeRecordings(); // Return the final file path
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		} finally {
			// Pieces are kept when merging throws, so saving can be tried again.
			if (!failed) {
				activity.deleteRecordedFiles(); //Delete all recorded pieces 
			}
		}
		return path;
	}
	
	protected void onRecordingFinished(String result) {
		try {
	        if(progressDialog != null){
	            progressDialog.dismiss();
	        }                
		} catch (Exception e) {
			
		}
		// A failed merge keeps the screen open with its pieces and says so.
		if (failed) {
			activity.showMessage(activity.getString(R.string.msg_failed_to_save_changes));
			return;
		}
		// A null path means no result is set here, so the caller gets no "path" extra.
		if (result != null) {
			Intent intent = new Intent();
			intent.putExtra("path", result);
			activity.setResult(Activity.RESULT_OK, intent);
		}
		activity.finish(); //Close activity	
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return doRecordingInBackground(params);
	}

    protected void onPreExecute() {
    	// Not indeterminate and cancelable by the user; cancelling only hides the dialog.
    	progressDialog = ProgressDialog.show(activity, null, "Please wait ..", false, true);
    }

    protected void onPostExecute(String path) {
    	onRecordingFinished(path);
    }
}
