/*
 * Holds one editable status row: its id, its stored name and the label text used as fallback when
 * the field is blank.
 */
package com.obtanor.atworkseries.billing.invoice;

public class StatusItem {
	final StatusDialog owner;
	long id;
	String name;
	String originalLabel;

	public StatusItem(StatusDialog owner, long statusId, String statusName) {
		this.owner = owner;
		this.id = statusId;
		this.name = statusName;
	}
	
}
