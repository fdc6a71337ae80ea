/*
 * Handles the recipient radio buttons. It reports each click to the host activity, then stores the
 * matching RecipientType string under the key that readRecipient reads.
 */
package com.obtanor.atworkseries.dialog;

import android.view.View;
import android.widget.RadioButton;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.RecipientType;

public class RecipientRadioListener implements View.OnClickListener {
    final EmailOptionsDialog dialog;

    public RecipientRadioListener(EmailOptionsDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        boolean checked = ((RadioButton) v).isChecked();
        // The listener is told first, with the view id and the checked state, whichever button was
        // clicked.
        dialog.listener.onOptionChanged(v.getId(), checked);
        if (v.getId() == R.id.email_to_customer) {
            // commit writes at once, so a dialog opened right after this reads the new value. Ids
            // other than the three recipient buttons store nothing.
            dialog.preferences.edit().putString("875CBACAB8284620B715676686E67AAB", RecipientType.TO_CUSTOMER.toString()).commit();
        }
        if (v.getId() == R.id.email_to_company) {
            dialog.preferences.edit().putString("875CBACAB8284620B715676686E67AAB", RecipientType.TO_COMPANY.toString()).commit();
        }
        if (v.getId() == R.id.email_to_both) {
            dialog.preferences.edit().putString("875CBACAB8284620B715676686E67AAB", RecipientType.TO_BOTH.toString()).commit();
        }
    }
}
