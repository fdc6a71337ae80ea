/*
 * Shows one billing report chosen by the "reporttype" extra. onCreate reads the extras and sets
 * screenName before calling super.onCreate, so both are in place while the base class creates
 * itself. createFragment maps the same enum to a due-report, payments or sales-register fragment.
 */
package com.obtanor.atworkseries.billing.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;
import com.obtanor.atworkseries.billing.invoice.PaymentsReportFragment;
import com.obtanor.atworkseries.billing.invoice.SalesRegisterFragment;
import com.obtanor.atworkseries.fragment.report.DueReportFragment;
import com.obtanor.atworkseries.fragment.report.DueReportType;

public class BillingReportActivity extends SimpleSinglePaneActivity {
    
    private ReportType reportType;
    private String reportFilter;
    
    /**
     * Each enum value sets its own screen name; a null reportType leaves screenName untouched.
     */
    private void trackScreen() {
        if (reportType == ReportType.UNCOLLECTED) {
            screenName = "report uncollected";
        }
        if (reportType == ReportType.BALANCE_DUE) {
            screenName = "report balancedue";
        }
        if (reportType == ReportType.PAYMENTS) {
            screenName = "report payments";
        }
        if (reportType == ReportType.SALES_REGISTER) {
            screenName = "report salesregister";
        }
    }

    @Override
    protected Fragment createFragment() {
        // Each enum value matches exactly one branch. An empty fragment comes back only when
        // reportType is null, which onCreate finishes on.
        Fragment fragment = new Fragment();
        if (reportType == ReportType.UNCOLLECTED) {
            fragment = DueReportFragment.createInstance(DueReportType.ALL_UNCOLLECTED);
        }
        if (reportType == ReportType.BALANCE_DUE) {
            fragment = DueReportFragment.createInstance(DueReportType.BALANCE_DUE);
        }
        if (reportType == ReportType.PAYMENTS) {
            fragment = new PaymentsReportFragment();
        }
        if (reportType == ReportType.SALES_REGISTER) {
            fragment = new SalesRegisterFragment();
        }
        
        return fragment;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            reportType = (ReportType) intent.getSerializableExtra("reporttype");
            reportFilter = intent.getStringExtra("reportfilter");
        }
        
        // With no report type, finish is requested first, but super.onCreate must still run
        // because Android requires every Activity.onCreate to call through. The action bar setup
        // is skipped.
        if (reportType == null) {
            finish();
            super.onCreate(savedInstanceState);
        } else {
            trackScreen();
            super.onCreate(savedInstanceState);
            // Shows the up arrow and hides the home icon; onOptionsItemSelected is left to the
            // base class.
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }
    
}
