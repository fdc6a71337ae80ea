/*
 * Plain serializable record for one payment line; PaymentLineAdapter displays its title,
 * description, amount and checked flag, and the row listeners write checked and read visitId.
 */
package com.obtanor.atworkseries.fragment;

import java.io.Serializable;
import java.util.Calendar;

public class PaymentLine implements Serializable {
	public long id;
	public long visitId;
	public String title;
	public String description;
	public String status;
	public double amount;
	public boolean checked;
	public Calendar date;
	public String note;
	public String memo;
	public String paymentMethod;
	
}
