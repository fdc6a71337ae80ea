/*
 * Responds to a long press on a card by asking the owning CustomerEditFragment to show its save-as
 * confirmation; returning true marks the long press as consumed.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class CardNotesClickListener implements it.gmariotti.cardslib.library.internal.Card.OnLongCardClickListener
{

	CardNotesClickListener(CustomerEditFragment customerEditFragment)
	{
		owner = customerEditFragment;
	}

	@Override
	public boolean onLongClick(it.gmariotti.cardslib.library.internal.Card card, View v)
	{
		owner.showSaveAsDialog();
		return true;
	}

	final CustomerEditFragment owner;
}
