/*
 * Callbacks an ItemEditDialog makes after saving or deleting, passing the item id.
 */
package com.obtanor.atworkseries.fragment;

public interface ItemEditListener
{
	public void onItemSaved(long itemId);
	public void onItemDeleted(long itemId);
}
