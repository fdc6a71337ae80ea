package com.obtanor.atworkseries.fragment;

/**
 * Receives the customer chosen in the customer picker.
 *
 */
public interface OnCustomerPickedListener {
    /**
     * Called with the picker type and the chosen customer's id and name.
     */
    public void onCustomerPicked(int type, long customerId, String customerName);


}
