/*
 * Click handler for a customer row's call button that passes the phone number captured at bind
 * time to the list fragment's dialPhone.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class CallClickListener implements View.OnClickListener {
    final CustomerCursorAdapter adapter;
    private final String phone;
    CallClickListener(CustomerCursorAdapter bc, String phoneVal) {
        this.adapter = bc;
        phone = phoneVal;
    }


    public void onClick(View view) {
        adapter.fragment.dialPhone(phone);
    }
}
