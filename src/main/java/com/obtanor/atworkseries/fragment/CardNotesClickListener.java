package com.obtanor.atworkseries.fragment;

import android.view.View;

class CardNotesClickListener implements it.gmariotti.cardslib.library.a.e
{

	CardNotesClickListener(CustomerEditFragment customerEditFragment)
	{
		owner = customerEditFragment;
	}

	@Override
	public boolean a(it.gmariotti.cardslib.library.a.a_2 card, View v)
	{
		// Tapping the notes card asks for confirmation before editing.
		owner.showSaveAsDialog();
		return true;
	}

	final CustomerEditFragment owner;
}
