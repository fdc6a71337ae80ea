package com.obtanor.atworkseries.billing.filter;

/**
 * Callback to the consumer of the FilterDialog
 *
 */
public interface FilterCallback {
    /**
     * Both methods receive the filter object the dialog edited. The dialog dismisses itself after
     * either call.
     */
    void applyFilter(ReportFilter filter);
    void saveFilter(ReportFilter filter);
}
