/*
 * Billing setup callback: if setup failed or the billing client is missing, it calls finish on the
 * held Up. Otherwise it starts an inventory query that includes the upgrade SKU and reports to the
 * Up's purchaseListener.
 */
package com.obtanor.atworkseries.billing;

import java.util.ArrayList;
import java.util.List;

class SetupFinishedListener implements OnSetupFinishedListener{
    final Up activity; SetupFinishedListener(Up up){activity=up;}
    
	@Override
	public void onSetupFinished(BillingResult result) {		
		if (!result.isSuccess()) {
			activity.finish();
		    return;
		}
		if (activity.billingClient==null)
		{
			activity.finish();
			return;
		}		
		List<String> additionalSkuList = new ArrayList<>();
		additionalSkuList.add(Up.getUpgradeSku());

        // No query is started while the client reports busy.
        if (!activity.billingClient.busy)
            activity.billingClient.queryInventoryAsync(true, additionalSkuList, activity.purchaseListener);

	}
	
}
