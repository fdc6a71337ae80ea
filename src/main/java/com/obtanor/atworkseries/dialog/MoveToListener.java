/*
 * Callback told the ref tag that an attachment was moved to.
 */
package com.obtanor.atworkseries.dialog;

public interface MoveToListener {
    void onMoveTarget(String refTag);
}
