/*
 * Base yes/no confirmation built from fragment arguments. onCreateDialog reads the message, id and
 * button options, and gives each button a listener that calls back into this fragment with that
 * id. Subclasses must supply onConfirmed and may override onCancelled. The instance is retained
 * across configuration changes, so fields set on a subclass instance survive a rotation.
 */
package com.obtanor.atworkseries.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obtanor.atworkseries.doctor.R;

public abstract class ConfirmDialog extends DialogFragment {
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);
    }

    protected abstract void onConfirmed(String id);

    /**
     * Does nothing by default. In this class only the negative button calls it, so closing by the
     * back key or an outside touch calls neither callback.
     */
    protected void onCancelled(String id) {}

    // Arguments: "msg" message, "id" passed back to the callbacks, "ptb" positive button text,
    // "hnb"/"hpb" hide the negative/positive button.
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        Bundle arguments = getArguments();
        if (arguments != null) {
            String message = arguments.getString("msg");
            String argumentid = arguments.getString("id");
            boolean hideNeutral = arguments.getBoolean("hnb", false);
            boolean hidePositive = arguments.getBoolean("hpb", false);
            // A present "ptb" key wins even if its value is null; without the key the button shows
            // the yes string.
            String positiveButtonText = arguments.containsKey("ptb") ? arguments.getString("ptb") : getString(R.string.yes);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(message);
            if (!hidePositive) {
                builder.setPositiveButton(positiveButtonText, new ConfirmPositiveListener(this, argumentid));
            }
            if (!hideNeutral) {
                builder.setNegativeButton(R.string.no, new ConfirmNegativeListener(this, argumentid));
            }
            dialog = builder.create();
        } else {
            // Without arguments the fragment shows a plain dialog with no message or buttons.
            dialog = super.onCreateDialog(savedInstanceState);
        }
        return dialog;
    }
}
