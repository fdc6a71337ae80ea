/*
 * Report kinds carried by the "reporttype" extra; BillingReportActivity maps each one to a
 * fragment and a screen name.
 */
package com.obtanor.atworkseries.billing.ui;

public enum ReportType {
    BALANCE_DUE, UNCOLLECTED, SALES_REGISTER, PAYMENTS
}
