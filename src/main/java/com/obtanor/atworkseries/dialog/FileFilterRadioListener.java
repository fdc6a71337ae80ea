/*
 * Handles the attachment-scope radio buttons. It reports each click to the host activity, then
 * stores the matching AttachmentScope string under the key that readFilter reads.
 */
package com.obtanor.atworkseries.dialog;

import android.view.View;
import android.widget.RadioButton;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.AttachmentScope;

public class FileFilterRadioListener implements View.OnClickListener {
    final EmailOptionsDialog dialog;

    public FileFilterRadioListener(EmailOptionsDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        boolean checked = ((RadioButton) v).isChecked();
        // The listener is told first, with the view id and the checked state, whichever button was
        // clicked.
        dialog.listener.onOptionChanged(v.getId(), checked);
        if (v.getId() == R.id.email_files_all) {
            // commit writes at once, so a dialog opened right after this reads the new value. Ids
            // other than the three scope buttons store nothing.
            dialog.preferences.edit().putString("43C5C6CDCFE5F32CAF39908EBF23504D", AttachmentScope.ALL.toString()).commit();
        }
        if (v.getId() == R.id.email_files_none) {
            dialog.preferences.edit().putString("43C5C6CDCFE5F32CAF39908EBF23504D", AttachmentScope.NONE.toString()).commit();
        }
        if (v.getId() == R.id.email_files_public) {
            dialog.preferences.edit().putString("43C5C6CDCFE5F32CAF39908EBF23504D", AttachmentScope.SHAREDONLY.toString()).commit();
        }
    }
}
