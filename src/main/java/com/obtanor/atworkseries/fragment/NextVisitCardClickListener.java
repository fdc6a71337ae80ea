package com.obtanor.atworkseries.fragment;

import android.content.Intent;
import android.view.View;

import com.obtanor.atworkseries.ui.CardEditActivity;
import com.obtanor.atworkseries.util.ActivityLauncher;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Listens for user to click on the next visit card and shows
 * the edit screen, or the upgrade prompt when the limit is reached.
 */
class NextVisitCardClickListener implements Card.OnCardClickListener {
	final VisitSummaryFragment owner;
	
	NextVisitCardClickListener(VisitSummaryFragment owner) {
		this.owner = owner;
	}
	
	@Override
    public void onClick(Card card, View view) {
		// On the free tier at its limit, this shows the upgrade prompt and closes the host
		// activity instead of editing. Otherwise request code 3 routes the result to
		// saveNextVisit.
		if (!owner.isCloudLinked(owner.getActivity()) && owner.dataManager.checkProjectMilestone()) {
			ActivityLauncher.showUpgradePrompt(owner.getActivity(), 2);
			owner.getActivity().finish();
		} else {		
			Intent data = new Intent(owner.getActivity(), CardEditActivity.class);
			data.putExtra("data", owner.nextVisitArgs());
			data.putExtra("type", 7);
			owner.startActivityForResult(data, 3);
		}
    }				

}
