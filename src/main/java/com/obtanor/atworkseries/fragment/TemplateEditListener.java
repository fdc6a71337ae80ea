/*
 * Callbacks through which the template editor reports deletes and saves to its activity.
 */
package com.obtanor.atworkseries.fragment;

public interface TemplateEditListener{
	public void onTemplateCleared();
	public void onTemplateSaved(String id, String title, String text);
}
