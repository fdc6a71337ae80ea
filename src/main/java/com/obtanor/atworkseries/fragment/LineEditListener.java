/*
 * Callbacks for when the line editor closes or aborts early.
 */
package com.obtanor.atworkseries.fragment;

public interface LineEditListener {

    public void onEditDismissed();

    public void onEditAborted();

}
