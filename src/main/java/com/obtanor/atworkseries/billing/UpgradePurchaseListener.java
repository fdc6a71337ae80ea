/*
 * Purchase callback: a failed or invalid purchase turns loading off and stops there. A valid
 * purchase of the upgrade SKU stores the expected hash under the registered key in the Up's prefs
 * and shows a thank-you status.
 */
package com.obtanor.atworkseries.billing;

import com.obtanor.atworkseries.BaseApplication;
import com.obtanor.atworkseries.doctor.R;

class UpgradePurchaseListener implements OnPurchaseFinishedListener {
	final Up activity; UpgradePurchaseListener(Up up){activity=up;}
	@Override
	public void onPurchaseFinished(BillingResult result, PsbItem purchase) {
		 if (activity.billingClient == null) return;
		 
		 if (result.isFailure()){
			 activity.setLoading(false);
			 return;
		 }
		 if (!Up.isPurchaseValid(purchase)) {
             activity.setLoading(false);
             return;
         }

		 boolean isStandard = purchase.getSku().equals(Up.UPGRADE_SKU);
		 
		 if (isStandard) {
			 // commit writes synchronously, so the value is persisted before the status message is
			 // shown.
			 activity.prefs.edit().putString(BaseApplication.getKeyRegistered(), BaseApplication.getExpectedHash()).commit();
	    	 activity.showStatus(activity.getString(R.string.msg_thank_you_upgrade_standard), true);
		 }
	}
}
