/*
 * Dialog fragment offering two ways to send a reminder for one visit, labelled with the trimmed
 * email address and phone number. It reads the visit id, email and phone from the arguments that
 * buildOptionsArgs fills. It keeps the target fragment in outer, where RemindOptionsClickListener
 * reaches it.
 */
package com.obtanor.atworkseries.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

public class RemindOptionsDialog extends DialogFragment {
    VisitHomeFragment outer;
    private String sms;
    private String email;
    private long visitId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read from the arguments and the target fragment, so they are found again after recreation.
        outer = (VisitHomeFragment) getTargetFragment();
        email = getArguments().getString("email");
        sms = getArguments().getString("phone");
        visitId = getArguments().getLong("visit_id");
        // The order of this array fixes the indexes the click listener checks: 0 for email, 1 for
        // text.
        String[] remindOptions = new String[]{
                getString(R.string.title_email_to, AppUtils.trimString(email)),
                getString(R.string.title_sms_to, AppUtils.trimString(sms))};
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_send_reminder)
                .setItems(remindOptions, new RemindOptionsClickListener(this, visitId))
                .create();
    }

}
