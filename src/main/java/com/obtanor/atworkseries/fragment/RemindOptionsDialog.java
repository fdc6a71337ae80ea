package com.obtanor.atworkseries.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

/**
 * Offers a reminder by email or by SMS, with the stored email and phone shown trimmed in the
 * labels.
 */
class RemindOptionsDialog extends DialogFragment {
    final VisitHomeFragment outer;
    private final String sms;
    private final String email;
    private final long visitId;

    RemindOptionsDialog(VisitHomeFragment visitHomeFragment, String email, String sms, long visitId) {
        this.outer = visitHomeFragment;
        this.email = email;
        this.sms = sms;
        this.visitId = visitId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order matters: RemindOptionsClickListener sends email for position 0 and SMS for
        // position 1.
        String[] remindOptions = new String[]{
                getString(R.string.title_email_to, AppUtils.trimString(email)),
                getString(R.string.title_sms_to, AppUtils.trimString(sms))};
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_send_reminder)
                .setItems(remindOptions, new RemindOptionsClickListener(this, visitId))
                .create();
    }

}
