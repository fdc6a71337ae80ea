/*
 * Notified by PaymentsDialog each time it reloads its payments and when it is dismissed.
 */
package com.obtanor.atworkseries.fragment;

public interface PaymentsChangedListener {

	void onPaymentsChanged();
	
}
