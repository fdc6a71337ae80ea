/*
 * Handles the inventory answer for the upgrade item: if the item is not owned, its price is
 * appended to the upgrade button text, so "Upgrade" becomes "Upgrade (price)". A cleared client or
 * a failed query returns early and leaves the button as it was.
 */
package com.obtanor.atworkseries.fragment;

import com.obtanor.atworkseries.billing.BillingResult;
import com.obtanor.atworkseries.billing.Inventory;
import com.obtanor.atworkseries.billing.OnInventoryFinishedListener;
import com.obtanor.atworkseries.billing.PsbItem;
import com.obtanor.atworkseries.billing.Up;

class PsbQueryListener implements OnInventoryFinishedListener {
	final PsbStatusListener statusListener;
	
	PsbQueryListener(PsbStatusListener statusListener) {
		this.statusListener = statusListener;
	}
	
	@Override
	public void onInventoryFinished(BillingResult result, Inventory inventory) {
        if (statusListener.owner.psbClient == null) return;

        if (result.isFailure()) {
            return;
        }

        // Do we need to upgrade to full version?
        String quantity = inventory.getDetails(Up.getUpgradeSku()).getPrice();
        PsbItem psbItem = inventory.getPurchase(Up.getUpgradeSku());

        // Counts as owned only when a purchase exists, passes Up.isPurchaseValid and has state 0.
        boolean purchased = psbItem != null && Up.isPurchaseValid(psbItem) && psbItem.getState() == 0;
        
        if (!purchased) {
    		String upgradePrompt = statusListener.owner.upgradeButton.getText().toString();
    		statusListener.owner.upgradeButton.setText(upgradePrompt+" ("+quantity+")");
        }
	}		

}
