/*
 * Callback the invoice notifies when one of its lines is changed or removed.
 */
package com.obtanor.atworkseries.billing.invoice;

public interface InvoiceLineCallback {

	public void onLineChanged();

	public void onLineRemoved();

}
