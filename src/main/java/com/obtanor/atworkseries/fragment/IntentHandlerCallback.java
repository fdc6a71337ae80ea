/*
 * A callback for a component that takes an Intent and processes it.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Intent;

public interface IntentHandlerCallback {
	public void handleIntent(Intent intent);
}
