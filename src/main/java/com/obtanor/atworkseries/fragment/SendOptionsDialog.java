package com.obtanor.atworkseries.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

/**
 * Offers two send options for one visit, with the stored email and phone shown trimmed in their
 * labels.
 */
class SendOptionsDialog extends DialogFragment {
    final VisitHomeFragment outer;
    private final long visitId;
    private final String email;
    private final String sms;

    SendOptionsDialog(VisitHomeFragment visitHomeFragment, String email, String phone, long visitId) {
        this.outer = visitHomeFragment;
        this.email = email;
        sms = phone;
        this.visitId = visitId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order of the options matters: SendOptionsClickListener acts on position 0 and
        // position 1.
        String[] options = new String[]{getString(R.string.title_email_to, AppUtils.trimString(email)),
                getString(R.string.title_sms_to, AppUtils.trimString(sms))};
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_send_reminder)
                .setItems(options, new SendOptionsClickListener(this, visitId))
                .create();
    }
}
