/*
 * Listens to the fee line editor opened from the fees screen: dismissing it reloads the fees,
 * while aborting it shows the upgrade prompt, passing 2.
 */
package com.obtanor.atworkseries.fragment;

import com.obtanor.atworkseries.util.ActivityLauncher;

class EditFeeCallback implements LineEditListener {
    private final VisitFeesFragment owner;

    EditFeeCallback(VisitFeesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onEditDismissed() {
        owner.loadFees(); // refresh
    }

    @Override
    public void onEditAborted() {
        ActivityLauncher.showUpgradePrompt(owner.getActivity(), 2);
    }
}
