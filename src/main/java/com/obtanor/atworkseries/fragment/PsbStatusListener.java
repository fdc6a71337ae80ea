/*
 * After the billing client finishes setup successfully, asks it asynchronously for inventory of
 * the single upgrade SKU, with PsbQueryListener handling the answer.
 */
package com.obtanor.atworkseries.fragment;

import com.obtanor.atworkseries.billing.BillingResult;
import com.obtanor.atworkseries.billing.OnSetupFinishedListener;
import com.obtanor.atworkseries.billing.Up;

import java.util.ArrayList;
import java.util.List;

class PsbStatusListener implements OnSetupFinishedListener {
	final AppInfoFragment owner;
	
	PsbStatusListener(AppInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSetupFinished(BillingResult result) {
        if (result.isSuccess()) {
            if (owner.psbClient != null) {
                // Query the inventory for the upgrade item
                List<String> itemList = new ArrayList<String>();
                itemList.add(Up.getUpgradeSku());

                // The query is skipped while the client reports busy, and the button then keeps
                // its plain text.
                if (!owner.psbClient.busy) {
        			owner.psbClient.queryInventoryAsync(true, itemList, new PsbQueryListener(this));
                }
            }
        }
	}
}
