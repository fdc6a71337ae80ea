/*
 * Callback the hosting activity implements to receive a chosen template's code.
 */
package com.obtanor.atworkseries.fragment;

public interface TemplateSelectionListener {

    public void onTemplateSelected(String mode, String template);
}
