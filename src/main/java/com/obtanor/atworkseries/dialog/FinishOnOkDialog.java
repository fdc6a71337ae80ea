/*
 * Alert shown by MessageDialog. Its OK button finishes the given activity only when closeOnOk is
 * set.
 */
package com.obtanor.atworkseries.dialog;

import android.app.Activity;

class FinishOnOkDialog extends ConfirmDialog {
    private final boolean closeOnOk;
    private final Activity activity;
    final MessageDialog outer;

    FinishOnOkDialog(MessageDialog messageDialog, boolean closeOnOk, Activity activity) {
        super();
        outer = messageDialog;

        this.closeOnOk = closeOnOk;
        this.activity = activity;
    }

    /**
     * The activity is touched only when closeOnOk is true. This lets showMessage pass a null
     * activity with false. The negative callback keeps the base no-op.
     */
    @Override
    protected void onConfirmed(String arg) {
        if (closeOnOk) {
            activity.finish();
        }
    }
}
