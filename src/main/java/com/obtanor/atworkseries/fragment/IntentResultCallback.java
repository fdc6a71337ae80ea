/*
 * Callback for code that takes a result Intent and acts on it.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Intent;

public interface IntentResultCallback
{
	public void handleResult(Intent data);
}
