package com.obtanor.atworkseries.fragment;

import com.obtanor.atworkseries.dialog.ConfirmDialog;
import com.obtanor.atworkseries.util.ActivityLauncher;

/**
 * Confirming opens the visit edit screen for feeId. Afterwards it dismisses the owning payment
 * dialog, which is held directly rather than looked up.
 */
class FeeEditConfirmDialog extends ConfirmDialog {
    private final long feeId;
    private final PaymentDialogFragment owner;

    FeeEditConfirmDialog(PaymentDialogFragment owner, long feeId) {
        this.owner = owner;
        this.feeId = feeId;
    }

    @Override
    protected void onConfirmed(String tag) {
        ActivityLauncher.openVisitEdit(getActivity(), feeId, 5,
                false, false);
        owner.dismiss();
    }
}
