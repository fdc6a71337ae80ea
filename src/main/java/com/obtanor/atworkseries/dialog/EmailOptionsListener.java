/*
 * Callbacks from the email options dialog to its host activity.
 */
package com.obtanor.atworkseries.dialog;

public interface EmailOptionsListener {
    void onOptionChanged(int optionId, Object value);

    void onSendClicked();
}
