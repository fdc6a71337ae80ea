/*
 * Ties the search field to PaytypePickerDialog: only afterTextChanged acts, calling the dialog's
 * reload, while the before and on callbacks stay empty.
 */
package com.obtanor.atworkseries.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reloads the payment method list on every change of the search text.
 */
class PaytypeSearchWatcher implements TextWatcher {
    final PaytypePickerDialog owner;

    PaytypeSearchWatcher(PaytypePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Called once per edit, when the field already holds the new text.
        owner.reload();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
