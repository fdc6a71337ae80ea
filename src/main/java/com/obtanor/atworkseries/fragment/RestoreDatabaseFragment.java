/*
 * Restores the app database from a backup file. The pick button opens a file chooser in the app
 * data directory; the chosen file is kept in restoreFile and its name replaces the button text.
 * The save button calls restore, which checks the cloud link and external storage and then shows
 * RestoreConfirmDialog, whose confirm step runs the restore.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.obtanor.atworkseries.dialog.ConfirmDialog;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.AppUtils;

import java.io.File;

public class RestoreDatabaseFragment extends BaseVisitFragment{
	
	/**
	 * Package-private so the click listeners and the confirm dialog read these fields directly.
	 */
	File backupDir;
	File restoreFile;
	
	private Button pickButton;
	
	private void showHelp(){
		ActivityLauncher.openHelp(getActivity(), "help/restore-db.html");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		backupDir = AppUtils.getDataDir(getActivity());
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_restore_database, null);
		
		// button that opens the file chooser for the backup file
		pickButton = (Button)view.findViewById(R.id.btn_pickfile);
		pickButton.setOnClickListener(new PickBackupFileClickListener(this));		
		
		view.findViewById(R.id.btn_save).setOnClickListener(new SaveBackupClickListener(this));
		
		return view;
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 1:
			// -1 is Activity.RESULT_OK.
			if (resultCode == -1) {
				if (null != data) {
					Uri uri = data.getData();

					try {
						// FileUtils.getFile turns the chooser's Uri into a File. An exception is
						// only printed, which leaves restoreFile and the button text as they were.
						restoreFile = FileUtils.getFile(uri);

						if (null != restoreFile) {
							showFileName();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;

		default:
			break;
		}
	}

	private void showFileName(){
		pickButton.setText(restoreFile.getName());
	}
	
	protected void restore(){

		// Without a cloud link, the upgrade prompt opens and this screen closes, so no restore is
		// attempted.
		if (!isCloudLinked(getActivity())) {
			ActivityLauncher.showUpgradePrompt(getActivity(), 3);
			getActivity().finish();
			return;
		}

		if (!AppUtils.isExternalStorageMounted()) {
			showMessage(getString(R.string.msg_sdcard_is_not_writable));
			return;
		}

		ConfirmDialog d = new RestoreConfirmDialog(this);

		// add arguments
		Bundle args = new Bundle();
		args.putString("msg",
				getActivity().getString(R.string.msg_confirm_restore_backup));

		d.setArguments(args);
		// The dialog holds this fragment and reads restoreFile only when confirmed, so it uses the
		// file picked most recently before that moment.
		d.show(getFragmentManager(), "confirm_dialog");

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.restore_database, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			
		switch (item.getItemId()) {
		case R.id.menu_help:
			showHelp();
			return true;
		default:
			break;
		}
		
		return false;
	}
	
}
