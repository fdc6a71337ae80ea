/*
 * Contract for anything that can be asked to display a given fragment.
 */
package com.obtanor.atworkseries.ui;

import android.support.v4.app.Fragment;

public interface FragmentListener {
	void showFragment(Fragment fragment);
}
