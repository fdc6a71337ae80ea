/*
 * Receives the method picked in PaytypePickerDialog, along with the caller's id.
 */
package com.obtanor.atworkseries.fragment;

public interface PaytypeSelectListener {

	void onPaytypeSelected(int id, String value);

}
