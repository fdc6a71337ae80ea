/*
 * Callback told the id of an attachment after its title has been saved.
 */
package com.obtanor.atworkseries.dialog;

public interface FileSavedListener {
    void onFileSaved(long fileId);
}
