/*
 * Mutable holder for the display values of one visit history row, with a reference back to the
 * history fragment passed at construction.
 */
package com.obtanor.atworkseries.fragment;

import java.util.Calendar;

public class VisitHistoryItem {
    final VisitHistoryFragment parent;
    public long id;
    public Calendar date;
    public String code;
    public double amount;
    public double balance;
    public String status;

    public VisitHistoryItem(VisitHistoryFragment parent) {
        this.parent = parent;
    }
}
