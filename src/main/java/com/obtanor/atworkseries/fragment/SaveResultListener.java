/*
 * Receives the save callback from the attachment title dialog and shows the "setting was saved"
 * toast on the file view, whatever id is passed.
 */
package com.obtanor.atworkseries.fragment;

import com.obtanor.atworkseries.dialog.FileSavedListener;
import com.obtanor.atworkseries.doctor.R;

class SaveResultListener implements FileSavedListener {
    final FileViewFragment fragment;

    SaveResultListener(FileViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFileSaved(long id) {
        this.fragment.showToastResource(R.string.msg_setting_was_saved);
    }

}
