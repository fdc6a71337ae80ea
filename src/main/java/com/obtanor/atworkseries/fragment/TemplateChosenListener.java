/*
 * Callback the activity implements to receive a chosen template's id and text.
 */
package com.obtanor.atworkseries.fragment;

public interface TemplateChosenListener{
	
	public void onTemplateChosen(long id, String text);
}
