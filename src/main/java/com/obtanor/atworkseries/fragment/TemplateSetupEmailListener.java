/*
 * Callback the activity implements to learn whether the e-mail templates were saved.
 */
package com.obtanor.atworkseries.fragment;

public interface TemplateSetupEmailListener{		
	public void onEmailSaved(boolean isSucessful);
}
