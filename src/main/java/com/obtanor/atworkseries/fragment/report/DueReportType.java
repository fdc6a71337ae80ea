/*
 * Chooses which due report DueReportFragment shows; ALL_UNCOLLECTED also hides the date filter.
 */
package com.obtanor.atworkseries.fragment.report;

public enum DueReportType {
    BALANCE_DUE,
    ALL_UNCOLLECTED,
}
