/*
 * Stores a text field's contents as a per-company preference through the AppDatabase singleton
 * each time the text changes.
 */
package com.obtanor.atworkseries.ui.autocomplete;

import android.text.Editable;
import android.text.TextWatcher;

import com.obtanor.atworkseries.database.AppDatabase;

/**
 * Saves the typed text as the company setting named by the key on every edit.
 */
public class AutoCompleteWatcher implements TextWatcher {

	private final long companyId;
	private final String settingKey;

	public AutoCompleteWatcher(long companyId, String settingKey) {
		this.companyId = companyId;
		this.settingKey = settingKey;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This runs after every change, so typing five characters means five saves; an emptied
		// field saves the empty string.
		AppDatabase.getInstance().saveCompanyPreference(companyId, settingKey, s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
