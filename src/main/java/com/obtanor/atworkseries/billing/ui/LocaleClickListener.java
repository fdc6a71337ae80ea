/*
 * Forwards taps on the locale block to onLocaleClick, which opens the picker only after the locale
 * data has loaded.
 */
package com.obtanor.atworkseries.billing.ui;

import android.view.View;

class LocaleClickListener implements View.OnClickListener {
	private final BillingOptionsActivity activity;

	LocaleClickListener(BillingOptionsActivity setupActivity) {
		activity = setupActivity;
	}

	@Override
	public void onClick(View v) {
		activity.onLocaleClick(v);
	}
}
