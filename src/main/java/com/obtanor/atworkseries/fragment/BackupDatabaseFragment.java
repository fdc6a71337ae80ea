/*
 * Lets the user write a backup of the app data, optionally for e-mail, but only once the app is
 * cloud-linked and external storage is mounted. onCreate resolves the data directory named in the
 * instructions text. onCreateView restores the last filename prefix from preferences and wires the
 * two buttons to NegativeClickListener and PositiveClickListener. saveBackup builds a timestamped
 * tag, stores the prefix again and hands the tag and e-mail flag to BackupExportTask.
 */
package com.obtanor.atworkseries.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fragment screen that lets user back up their database to the SD card.
 */
public class BackupDatabaseFragment extends BaseVisitFragment {

	File backupFile;
	
	private EditText filenameInput;
	
	/**
	 * The checks run in order: an unlinked app shows the upgrade prompt and closes the activity
	 * before storage is even checked. For the tag, a typed prefix "ab" gives "AB-" followed by the
	 * yyyyMMdd-HHmm stamp, and a blank prefix leaves just the stamp.
	 */
	protected void saveBackup(boolean shouldEmail) {
		
		if (!isCloudLinked(getActivity())) { 
			ActivityLauncher.showUpgradePrompt(getActivity(), 3);
			getActivity().finish();
		} else if (!AppUtils.isExternalStorageMounted()) {
    		super.showMessage(getString(R.string.msg_sdcard_is_not_writable));
    	} else {
    		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd-HHmm");
    		String tag = df.format(new Date());
    		String prefix  = filenameInput.getText().toString().toUpperCase();
    		tag = AppUtils.isNotBlank(prefix)?prefix+"-"+tag:tag;
    		
    		// The uppercased prefix, blank or not, is saved under the same preference key that
    		// onCreateView reads, so the field is prefilled on the next visit to this screen.
    		preferences.edit().putString("D268DAF0C2F4040E0B6369ADD98136C9", prefix).commit();
    		
    		BackupExportTask task = new BackupExportTask(this, tag, shouldEmail);
    		task.execute();
    	}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		backupFile = AppUtils.getDataDir(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keep the soft keyboard hidden when the screen opens
		getActivity().getWindow().setSoftInputMode(
		      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		
		View v = inflater.inflate(R.layout.fragment_backup_database, null);
		
		TextView instructions = (TextView) v.findViewById(R.id.backup_instructions);
		instructions.setText(Html.fromHtml(getString(R.string.msg_instructions_backup_database, backupFile.getPath())));
		
		String prefix = preferences.getString("D268DAF0C2F4040E0B6369ADD98136C9", "");
		
		filenameInput = (EditText) v.findViewById(R.id.dropbox_filename);
		filenameInput.setText(prefix);
		
		v.findViewById(R.id.btn_backup).setOnClickListener(new NegativeClickListener(this));
		v.findViewById(R.id.btn_backup_email).setOnClickListener(new PositiveClickListener(this));
		
		return v;
	}

}
