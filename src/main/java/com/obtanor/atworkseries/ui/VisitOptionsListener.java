/*
 * Holds the visit edit activity for the tab-labels dialog opened from its options menu.
 */
package com.obtanor.atworkseries.ui;

import com.obtanor.atworkseries.fragment.TabLabelsListener;

class VisitOptionsListener implements TabLabelsListener {

	final VisitEditActivity activity;
	
	VisitOptionsListener(VisitEditActivity act) {
		activity = act;
	}
}
