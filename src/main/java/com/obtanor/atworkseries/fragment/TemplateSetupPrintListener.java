/*
 * Callback the activity implements to learn whether the print templates were saved.
 */
package com.obtanor.atworkseries.fragment;

public interface TemplateSetupPrintListener{		
	public void onSaved(boolean isSucessful);
}
