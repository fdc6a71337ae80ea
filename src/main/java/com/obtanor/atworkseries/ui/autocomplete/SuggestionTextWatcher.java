package com.obtanor.atworkseries.ui.autocomplete;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.CompanyInfo;
import com.obtanor.atworkseries.util.AppUtils;

/**
 * Saves the setting named by initialText on every edit, using either the picked item's id or the
 * typed text.
 */
class SuggestionTextWatcher implements TextWatcher {
	
	private final AutoCompleteTextView view;
	private final String initialText;
	private final AppDatabase database;
	private final CompanyInfo tagSource;
	
	SuggestionTextWatcher(AutoCompleteTextView view, String initialText, AppDatabase database, CompanyInfo tagSource){
		this.view = view;
		this.initialText = initialText;
		this.database = database;
		this.tagSource = tagSource;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		// The tags come from bind or a picked suggestion. An id of 0 means nothing was picked.
		Long id = (Long) view.getTag(R.id.tag_id);
		String textTag = (String) view.getTag(R.id.tag_name);
		textTag = AppUtils.trimString(textTag);
		
		String autoText = view.getText().toString();

		boolean isTaggedMode = false;

		// Store the picked item's id while the text still matches its name
		if (id != null && id != 0) {
			// Comparing ignores case and outer spaces. Any other edit to the name drops back to
			// filtering by typed text.
			if (autoText.trim().equalsIgnoreCase(textTag.trim())) {
				isTaggedMode = true;
			}
		}
		
		// initialText is the setting key from bind. When it is null, nothing is saved.
		if (initialText != null)
			this.database.saveCompanyPreference(
					tagSource.getCompanyId(),
					initialText, isTaggedMode ? id+"" : autoText);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
