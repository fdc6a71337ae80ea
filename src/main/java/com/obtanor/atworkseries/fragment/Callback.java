/*
 * Declares a single no-argument notification, onComplete, for implementers to receive.
 */
package com.obtanor.atworkseries.fragment;

public interface Callback {
    void onComplete();
}
