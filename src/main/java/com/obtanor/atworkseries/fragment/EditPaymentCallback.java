/*
 * Callback an EditPaymentDialog invokes at the end of its save path.
 */
package com.obtanor.atworkseries.fragment;

public interface EditPaymentCallback {
	void onPaymentSaved();
}
