/*
 * Launches the file chooser rooted at the fragment's backup directory with request code 1.
 * RestoreDatabaseFragment.onActivityResult handles that code by storing the chosen file.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ipaulpro.afilechooser.FileChooserActivity;

class PickBackupFileClickListener implements OnClickListener{

	final RestoreDatabaseFragment fragment;
	PickBackupFileClickListener(RestoreDatabaseFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(fragment.getActivity(), FileChooserActivity.class);
		intent.putExtra("base_path", fragment.backupDir.getPath());
		intent.putExtra("sortby", 1);
		fragment.startActivityForResult(intent, 1);
	}
	
}
