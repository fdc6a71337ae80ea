/*
 * Shows the email options popup, where two radio groups choose which attachments go with the email
 * and who receives it. Both choices are kept in the default shared preferences. readFilter and
 * readRecipient turn the stored strings back into enum values to pre-check the buttons.
 * FileFilterRadioListener and RecipientRadioListener write the values on each click and report
 * them to the host activity, which must implement EmailOptionsListener and also receives the Send
 * click.
 */
package com.obtanor.atworkseries.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.AttachmentScope;
import com.obtanor.atworkseries.model.RecipientType;

public class EmailOptionsDialog extends DialogFragment {
    /**
     * Set in onAttach, and used by the radio and send listeners.
     */
    EmailOptionsListener listener;
    /**
     * Set in onCreateDialog before any button can be clicked, and written by the radio listeners.
     */
    SharedPreferences preferences;

    public static AttachmentScope readFilter(SharedPreferences preferences) {
        // If the stored string matches none of the three scopes, the result stays ALL.
        AttachmentScope filter = AttachmentScope.ALL;
        String filterValue = preferences.getString("43C5C6CDCFE5F32CAF39908EBF23504D", AttachmentScope.ALL.toString());
        if (filterValue.equals(AttachmentScope.ALL.toString())) {
            filter = AttachmentScope.ALL;
        }
        if (filterValue.equals(AttachmentScope.NONE.toString())) {
            filter = AttachmentScope.NONE;
        }
        if (filterValue.equals(AttachmentScope.SHAREDONLY.toString())) {
            filter = AttachmentScope.SHAREDONLY;
        }
        return filter;
    }

    public static RecipientType readRecipient(SharedPreferences preferences) {
        // If the stored string matches none of the three recipient strings, the result stays
        // TO_COMPANY.
        RecipientType recipient = RecipientType.TO_COMPANY;
        String recipientValue = preferences.getString("875CBACAB8284620B715676686E67AAB", AttachmentScope.ALL.toString());
        if (recipientValue.equals(RecipientType.TO_COMPANY.toString())) {
            recipient = RecipientType.TO_COMPANY;
        }
        if (recipientValue.equals(RecipientType.TO_CUSTOMER.toString())) {
            recipient = RecipientType.TO_CUSTOMER;
        }
        if (recipientValue.equals(RecipientType.TO_BOTH.toString())) {
            recipient = RecipientType.TO_BOTH;
        }
        return recipient;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host activity implements EmailOptionsListener.
        listener = (EmailOptionsListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_print_emailoptions, null);
        RadioButton emailPublic = (RadioButton) dialogView.findViewById(R.id.email_files_public);
        RadioButton emailAll = (RadioButton) dialogView.findViewById(R.id.email_files_all);
        RadioButton emailNone = (RadioButton) dialogView.findViewById(R.id.email_files_none);
        RadioButton emailCustomer = (RadioButton) dialogView.findViewById(R.id.email_to_customer);
        RadioButton emailCompany = (RadioButton) dialogView.findViewById(R.id.email_to_company);
        RadioButton emailBoth = (RadioButton) dialogView.findViewById(R.id.email_to_both);
        emailPublic.setOnClickListener(new FileFilterRadioListener(this));
        emailAll.setOnClickListener(new FileFilterRadioListener(this));
        emailNone.setOnClickListener(new FileFilterRadioListener(this));
        emailCustomer.setOnClickListener(new RecipientRadioListener(this));
        emailCompany.setOnClickListener(new RecipientRadioListener(this));
        emailBoth.setOnClickListener(new RecipientRadioListener(this));
        // Without arguments, no button is pre-checked from the preferences. setChecked does not
        // fire the click listeners, so restoring the state writes nothing back.
        if (getArguments() != null) {
            switch (readFilter(preferences)) {
                case NONE:
                    emailNone.setChecked(true);
                    break;
                case SHAREDONLY:
                    emailPublic.setChecked(true);
                    break;
                case ALL:
                    emailAll.setChecked(true);
                    break;
            }
            switch (readRecipient(preferences)) {
                case TO_CUSTOMER:
                    emailCustomer.setChecked(true);
                    break;
                case TO_COMPANY:
                    emailCompany.setChecked(true);
                    break;
                case TO_BOTH:
                    emailBoth.setChecked(true);
                    break;
            }
        }

        // These are buttons in the layout, not AlertDialog buttons, so their listeners must
        // dismiss the dialog themselves.
        dialogView.findViewById(R.id.btn_email).setOnClickListener(new EmailSendClickListener(this));
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new EmailCancelClickListener(this));
        return new AlertDialog.Builder(getActivity()).setView(dialogView).create();
    }

}
