/*
 * Email button handler that opens the email options dialog, seeded with the fragment's current
 * attachment scope and recipient.
 */
package com.obtanor.atworkseries.fragment;

import android.os.Bundle;
import android.view.View;

import com.obtanor.atworkseries.dialog.EmailOptionsDialog;

class EmailOptionsClickListener implements View.OnClickListener {
    final VisitPrintFragment fragment;

    EmailOptionsClickListener(VisitPrintFragment visitPrintFragment) {
        this.fragment = visitPrintFragment;
    }

    @Override
    public void onClick(View v) {
        EmailOptionsDialog dlg = new EmailOptionsDialog();
        Bundle b = new Bundle();
        // Both enum values are passed as their toString text, under the keys atop and seop.
        b.putString("atop", fragment.fileFilter.toString());
        b.putString("seop", fragment.recipient.toString());
        dlg.setArguments(b);
        dlg.show(fragment.getFragmentManager(), "email_options_dialog");
    }
}
