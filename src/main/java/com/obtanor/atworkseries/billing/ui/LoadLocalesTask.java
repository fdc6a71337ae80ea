/*
 * Builds the locale data for BillingOptionsActivity off the main thread, writing straight into the
 * activity's fields. It then refreshes the locale views once back on the main thread.
 */
package com.obtanor.atworkseries.billing.ui;

import android.os.AsyncTask;

import com.obtanor.atworkseries.model.LocaleData;
import com.obtanor.atworkseries.model.LocaleEntry;

import java.util.Collections;
import java.util.HashMap;

class LoadLocalesTask extends AsyncTask<Void, Void, Void> {
	private final BillingOptionsActivity activity;

	LoadLocalesTask(BillingOptionsActivity billingOptionsActivity) {
		activity = billingOptionsActivity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.localeData = LocaleData.create();
		activity.localeData.context = activity.getApplicationContext();

		activity.localeCodesByName = new HashMap<String, String>();
		activity.currencyCodesByName = new HashMap<String, String>();
		LocaleEntry[] loadedLocales = activity.localeData.getLocales();

		// A null locale array skips the loop, leaving the names and maps empty; sorting and
		// resolving still run.
		for (int i = 0; loadedLocales != null && i < loadedLocales.length; i++) {
			LocaleEntry entry = loadedLocales[i];
			String localeCode = entry.getCode();
			String localeName = entry.getName();
			String currencyCode = entry.currencyCode;
			// If two entries share a name, the name appears twice in localeNames while
			// localeCodesByName keeps the later code.
			activity.localeNames.add(localeName);
			activity.localeCodesByName.put(localeName, localeCode);
			activity.currencyCodesByName.put(localeCode, currencyCode);
		}

		Collections.sort(activity.localeNames);
		// Resolves the saved locale's code against the loaded data; updateLocaleViews later shows
		// the result.
		activity.locale = LocaleData.resolveLocale(activity.getApplicationContext(),
		        activity.localeData, LocaleData.getLocaleCode(activity.appSettings.getLocale()));
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// onPostExecute runs on the main thread, where the views can be changed.
		activity.updateLocaleViews();
	}
}
