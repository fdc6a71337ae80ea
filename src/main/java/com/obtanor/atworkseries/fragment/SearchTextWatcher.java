/*
 * Ties the search field to ItemPickerDialog: only afterTextChanged acts, calling loadItems, while
 * the before and on callbacks stay empty.
 */
package com.obtanor.atworkseries.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reloads the item list on every change of the search text.
 */
class SearchTextWatcher implements TextWatcher {
    final ItemPickerDialog owner;

    SearchTextWatcher(ItemPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs once per edit, after the new text is already in the field.
        owner.loadItems();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
