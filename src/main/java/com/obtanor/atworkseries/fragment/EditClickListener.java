/*
 * Edit button handler that opens the editor for whichever template the print fragment is showing,
 * passing the fragment so the editor's result comes back to it.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.util.ActivityLauncher;

class EditClickListener implements View.OnClickListener {
    final VisitPrintFragment fragment;

    EditClickListener(VisitPrintFragment visitPrintFragment) {
        this.fragment = visitPrintFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.emailTemplate.equals(fragment.currentTemplate)) {
            ActivityLauncher.editEmailTemplateForResult(fragment, true, false, 4);
        }
        // Request code 3 matters: onActivityResult reloads the preview when this editor returns
        // RESULT_OK.
        if (fragment.printTemplate.equals(fragment.currentTemplate)) {
            ActivityLauncher.editPrintTemplateForResult(fragment, 3);
        }
    }
}
