/*
 * Saves the chosen tab as the attachment's ref tag, tells the host activity, and closes the move
 * dialog.
 */
package com.obtanor.atworkseries.dialog;

import android.content.ContentValues;
import android.view.View;

import com.obtanor.atworkseries.doctor.R;

class MoveSaveClickListener implements View.OnClickListener {
    final MoveToDialog dialog;

    MoveSaveClickListener(MoveToDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // It starts from the current tag, so if no tab was clicked (selectedTab still 0) the same
        // tag is written again. For example, clicking tab_2 gives "pr_text2".
        String tabId = dialog.file.getRefTag();
        if (dialog.selectedTab == R.id.tab_1) {
            tabId = "pr_text1";
        }
        if (dialog.selectedTab == R.id.tab_2) {
            tabId = "pr_text2";
        }
        if (dialog.selectedTab == R.id.tab_3) {
            tabId = "pr_text3";
        }
        ContentValues values = new ContentValues();
        values.put("_id", Long.valueOf(dialog.file.getId()));
        values.put("att_reftag", tabId);
        // dataManager comes from MessageDialog.onCreate.
        dialog.dataManager.updateAttachment(values);
        dialog.listener.onMoveTarget(tabId);
        dialog.dismiss();
    }
}
