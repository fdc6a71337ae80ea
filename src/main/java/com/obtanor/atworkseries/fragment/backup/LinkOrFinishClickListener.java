/*
 * On click, asks the setup fragment to verify the link with false when hasConnection reports none;
 * otherwise it closes the hosting activity.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.content.Context;
import android.view.View;

class LinkOrFinishClickListener implements View.OnClickListener {

	final DropboxSetupFragment owner;
	
	/* package */LinkOrFinishClickListener(DropboxSetupFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
       if (!owner.hasConnection((Context) owner.getActivity())) {
        	owner.verifyLink(false);
		} else {
			owner.getActivity().finish();
		}
	}
	
}
