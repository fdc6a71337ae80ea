/*
 * Turns a tap on a list row into a restore confirmation for the file in that row.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.view.View;
import android.widget.AdapterView;

import com.dropbox.core.v2.files.FileMetadata;

class BackupItemClickListener implements AdapterView.OnItemClickListener {
	private final BackupListFragment owner;

	BackupItemClickListener(BackupListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every row must hold a FileMetadata, because any other Metadata type makes this cast
		// throw.
		final FileMetadata file = (FileMetadata) owner.adapter.getItem(position);
		owner.confirmRestore(file);
	}
}
