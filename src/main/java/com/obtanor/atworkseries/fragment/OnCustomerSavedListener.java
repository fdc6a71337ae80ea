package com.obtanor.atworkseries.fragment;

/**
 * Receives the result of editing a customer's info.
 *
 */
public interface OnCustomerSavedListener {
    /**
     * Called with the edited customer's ids and names.
     */
    public void onCustomerSaved(long customerId, long customerPid, String firstname, String lastname);


}
