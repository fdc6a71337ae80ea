/*
 * Records the id of the clicked tab button for MoveSaveClickListener to map to a ref tag.
 */
package com.obtanor.atworkseries.dialog;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final MoveToDialog dialog;

    TabClickListener(MoveToDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.selectedTab = v.getId();
    }
}
