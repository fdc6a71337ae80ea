/*
 * Static helpers that build explicit intents for the billing screens and start them from the given
 * activity. Every intent carries FLAG_ACTIVITY_CLEAR_TOP, so when the target activity is already
 * in the back stack, the activities above it are closed rather than a second copy being stacked.
 * The report helpers all target BillingReportActivity. They differ only in the "reporttype" extra,
 * which that activity reads to choose its fragment. The "reportfilter" string travels alongside it
 * unchanged.
 */
package com.obtanor.atworkseries.billing.navigation;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.obtanor.atworkseries.billing.ui.BillingActivity;
import com.obtanor.atworkseries.billing.ui.BillingOptionsActivity;
import com.obtanor.atworkseries.billing.ui.BillingReportActivity;
import com.obtanor.atworkseries.billing.ui.InvoiceActivity;
import com.obtanor.atworkseries.billing.ui.ReportType;
import com.obtanor.atworkseries.ui.HomeActivity;

public class BillingNavigator {
    public static void openBilling(Activity activity) {
        Intent intent = new Intent(activity, BillingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * InvoiceActivity reads this "tid" key back with getLongExtra and falls back to 0 when it is
     * missing.
     */
    public static void openInvoice(Activity activity, Long invoiceId) {
        Intent intent = new Intent(activity, InvoiceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tid", invoiceId);
        activity.startActivity(intent);
    }

    public static void openBalanceDueReport(Activity activity, String reportFilter) {
        Intent intent2 = new Intent(activity, BillingReportActivity.class);
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent2.putExtra("reportfilter", reportFilter);
        // ReportType is an enum, so it travels as a Serializable extra, and BillingReportActivity
        // restores it with getSerializableExtra before casting.
        intent2.putExtra("reporttype", ReportType.BALANCE_DUE);
        activity.startActivity(intent2);
    }

    public static void openSalesRegisterReport(FragmentActivity activity, String reportFilter) {
        Intent intent2 = new Intent(activity, BillingReportActivity.class);
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent2.putExtra("reportfilter", reportFilter);
        intent2.putExtra("reporttype", ReportType.SALES_REGISTER);
        activity.startActivity(intent2);
    }

    public static void openHome(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only this helper sets a "tab" extra, and the value 2 is handed to HomeActivity as is.
        intent.putExtra("tab", 2);
        activity.startActivity(intent);
    }

    public static void openPaymentsReport(FragmentActivity activity, String reportFilter) {
        Intent intent2 = new Intent(activity, BillingReportActivity.class);
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent2.putExtra("reportfilter", reportFilter);
        intent2.putExtra("reporttype", ReportType.PAYMENTS);
        activity.startActivity(intent2);
    }

    public static void openBillingOptions(Activity activity) {
        Intent intent = new Intent(activity, BillingOptionsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
