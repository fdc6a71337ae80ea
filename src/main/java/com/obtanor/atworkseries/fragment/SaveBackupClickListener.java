/*
 * Starts the restore flow on the fragment when the bound view is clicked; the checks and the
 * confirmation happen in RestoreDatabaseFragment.restore.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.view.View.OnClickListener;

class SaveBackupClickListener implements OnClickListener{
	final RestoreDatabaseFragment fragment;
	SaveBackupClickListener(RestoreDatabaseFragment fragment){
		this.fragment = fragment;
	}
	
	
	@Override
	public void onClick(View v) {
		fragment.restore();
		
	}

}
