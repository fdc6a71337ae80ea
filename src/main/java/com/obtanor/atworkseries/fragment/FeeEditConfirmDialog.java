package com.obtanor.atworkseries.fragment;

import com.obtanor.atworkseries.dialog.ConfirmDialog;
import com.obtanor.atworkseries.util.ActivityLauncher;

/**
 * Confirming opens the visit edit screen for the visit id in the "id" argument. Afterwards it
 * dismisses the owning payment dialog, which is the target fragment.
 */
public class FeeEditConfirmDialog extends ConfirmDialog {

    @Override
    protected void onConfirmed(String tag) {
        ActivityLauncher.openVisitEdit(getActivity(), Long.parseLong(tag), 5,
                false, false);
        ((PaymentDialogFragment) getTargetFragment()).dismiss();
    }
}
