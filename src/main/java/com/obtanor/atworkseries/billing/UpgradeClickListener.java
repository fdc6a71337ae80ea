/*
 * View click handler that forwards every click to startUpgrade on the held Up.
 */
package com.obtanor.atworkseries.billing;

import android.view.View;

class UpgradeClickListener implements View.OnClickListener {
	final Up activity; UpgradeClickListener(Up up){activity=up;}
	@Override
	public void onClick(View view) {
		activity.startUpgrade();
	}
}
