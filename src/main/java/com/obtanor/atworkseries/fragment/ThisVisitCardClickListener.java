package com.obtanor.atworkseries.fragment;

import android.content.Intent;
import android.view.View;

import com.obtanor.atworkseries.ui.CardEditActivity;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Listener that listens for user to click this visit card and shows the edit screen.
 */
class ThisVisitCardClickListener implements Card.OnCardClickListener {
	final VisitSummaryFragment owner;
	
	ThisVisitCardClickListener(VisitSummaryFragment owner) {
		this.owner = owner;
	}
	
	/**
	 * Opens the editor as type 7 with this visit's fields. Request code 1 routes the result to
	 * saveThisVisit.
	 */
	@Override
    public void onClick(Card card, View view) {
		Intent data = new Intent(owner.getActivity(), CardEditActivity.class);
		data.putExtra("data", owner.thisVisitArgs());
		data.putExtra("type", 7);
		owner.startActivityForResult(data, 1);
    }				

}
