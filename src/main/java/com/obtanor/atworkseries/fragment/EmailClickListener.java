/*
 * Starts an email to the row's address through EmailSender, with the list fragment as the caller,
 * request code 0 and two empty strings.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.util.EmailSender;

class EmailClickListener implements View.OnClickListener {
    final CustomerCursorAdapter adapter;
    private final String email;

    EmailClickListener(CustomerCursorAdapter bc, String emailVal) {
        this.adapter = bc;
        email = emailVal;
    }

    public void onClick(View view) {
        EmailSender.sendEmailForResult(adapter.fragment, 0, email, "", "");
    }
}
