/*
 * Receives the chosen row's values plus the picker type given to ItemPickerDialog.show.
 */
package com.obtanor.atworkseries.fragment;

public interface ItemPickedListener
{
	public void onItemPicked(int type, long itemId, String name, String desc, String price,
		String taxrate);
}
