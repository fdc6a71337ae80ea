/*
 * Reloads the due report when the payment dialog completes, reaching the fragment through the menu
 * and item listeners that created this callback.
 */
package com.obtanor.atworkseries.fragment.report;

import com.obtanor.atworkseries.fragment.Callback;

class ReloadCallback implements Callback {

    final CustomerMenuListener parent;

    ReloadCallback(CustomerMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete() {
        parent.parent.fragment.reloadData();
    }
}
