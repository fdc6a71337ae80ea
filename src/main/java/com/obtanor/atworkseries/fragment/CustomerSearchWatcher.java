/*
 * Connects the search field to CustomerPickerFragment.filterCustomers and passes the full current
 * text after each edit, so clearing the field passes an empty string.
 */
package com.obtanor.atworkseries.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the customer list on every change of the search text.
 */
class CustomerSearchWatcher implements TextWatcher {
    final CustomerPickerFragment owner;

    CustomerSearchWatcher(CustomerPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.filterCustomers(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Filtering happens only in afterTextChanged; this callback and beforeTextChanged do nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
