/*
 * View click listener that asks the owning setup fragment to verify the link, passing true.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.view.View;

class LinkClickListener implements View.OnClickListener {

	final DropboxSetupFragment owner;
	
	/* package */LinkClickListener(DropboxSetupFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
       owner.verifyLink(true);
	}
}
