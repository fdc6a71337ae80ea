/*
 * Copies a form field's text into the wizard page's data bundle and then calls notifyDataChanged
 * on the page.
 */
package com.obtanor.atworkseries.wizardpager;

import android.text.Editable;
import android.text.TextWatcher;

// Writes each edit of a form field into the page's data under the field's key.
class FieldTextWatcher implements TextWatcher {
    final FormPageFragment fragment;
    private final String key;

    FieldTextWatcher(FormPageFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null Editable stores null under the key. The data is written before the notification,
        // so notifyDataChanged sees the new value.
        fragment.page.getData().putString(key, (s != null) ? s.toString() : null);
        fragment.page.notifyDataChanged();
    }
}
