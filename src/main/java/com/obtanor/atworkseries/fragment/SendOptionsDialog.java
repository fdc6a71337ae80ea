/*
 * Dialog fragment listing two send options for one visit. They are labelled with the trimmed email
 * and phone from the arguments that showSendDialog fills, and the title is the same as the
 * reminder dialog's. The target fragment is kept in outer so that SendOptionsClickListener can act
 * on the choice, and the list order fixes the indexes that listener checks.
 */
package com.obtanor.atworkseries.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

public class SendOptionsDialog extends DialogFragment {
    VisitHomeFragment outer;
    private long visitId;
    private String email;
    private String sms;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read from the arguments and the target fragment, so they are found again after recreation.
        outer = (VisitHomeFragment) getTargetFragment();
        email = getArguments().getString("email");
        sms = getArguments().getString("phone");
        visitId = getArguments().getLong("visit_id");
        String[] options = new String[]{getString(R.string.title_email_to, AppUtils.trimString(email)),
                getString(R.string.title_sms_to, AppUtils.trimString(sms))};
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_send_reminder)
                .setItems(options, new SendOptionsClickListener(this, visitId))
                .create();
    }
}
