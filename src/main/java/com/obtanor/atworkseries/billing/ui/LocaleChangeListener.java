/*
 * Applies a locale chosen in LocalePicker: it records the choice on the activity, saves it to the
 * company record and redraws the locale views.
 */
package com.obtanor.atworkseries.billing.ui;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.LocaleCallback;
import com.obtanor.atworkseries.model.LocaleData;

import java.util.Locale;

class LocaleChangeListener implements LocaleCallback {
	private final BillingOptionsActivity activity;

	LocaleChangeListener(BillingOptionsActivity locationActivity) {
		activity = locationActivity;
	}

	@Override
	public void onLocaleSelected(Locale selected) {
		activity.locale = selected;
		String localeCode = LocaleData.getLocaleCode(activity.locale);
		// The key tag must be updated before saveLocale, which reads it. loadSettings then picks
		// up the stored locale, and updateLocaleViews refreshes the text and the object tag.
		activity.localeButton.setTag(R.id.locale_setup_locale_key, localeCode);
		activity.saveLocale();
		activity.loadSettings();
		activity.updateLocaleViews();
	}
}
