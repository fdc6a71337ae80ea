/*
 * Confirmation dialog behind BaseActivity.showAlert: confirming finishes hostActivity only when
 * finishOnClose is true, and otherwise leaves the screens as they are.
 */
package com.obtanor.atworkseries;

import android.app.Activity;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class FinishOnCloseAlert extends ConfirmDialog {
    private final boolean finishOnClose;
    /**
     * May be null only when finishOnClose is false.
     */
    private final Activity hostActivity;
	final BaseActivity activity;

    FinishOnCloseAlert(BaseActivity appBaseActivity, boolean onCloseFinish, Activity baseActivity) {
        this.activity = appBaseActivity;
        this.finishOnClose = onCloseFinish;
        this.hostActivity = baseActivity;
    }

    @Override
    protected void onConfirmed(String tag) {
        if (this.finishOnClose) {
            this.hostActivity.finish();
        }
    }
}
