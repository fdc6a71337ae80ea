/*
 * Dialog button handler that calls finish on the held Up, whichever button was pressed.
 */
package com.obtanor.atworkseries.billing;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final Up activity; DialogDismissListener(Up up){activity=up;}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
