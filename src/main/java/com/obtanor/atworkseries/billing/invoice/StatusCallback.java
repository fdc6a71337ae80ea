/*
 * Notified by the status dialog after the edited status names are saved.
 */
package com.obtanor.atworkseries.billing.invoice;

public interface StatusCallback { 
	public void onStatusSaved();
}
