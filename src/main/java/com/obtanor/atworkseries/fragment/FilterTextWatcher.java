/*
 * Ties a text field to VisitHomeFragment: only afterTextChanged does anything, calling its reload,
 * while the before and on callbacks are left empty.
 */
package com.obtanor.atworkseries.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reloads the visit list on every change of the filter text.
 */
class FilterTextWatcher implements TextWatcher {
    final VisitHomeFragment outer;

    FilterTextWatcher(VisitHomeFragment visitHomeFragment) {
        this.outer = visitHomeFragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs once per edit, after the field already holds the new text.
        outer.reload();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
