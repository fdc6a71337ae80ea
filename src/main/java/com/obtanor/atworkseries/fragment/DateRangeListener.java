/*
 * Callback that receives the from and to dates chosen in the date-time picker fragment.
 */
package com.obtanor.atworkseries.fragment;

import java.util.Date;

public interface DateRangeListener {

    void onRangeSelected(Date fromDate, Date toDate);
}
