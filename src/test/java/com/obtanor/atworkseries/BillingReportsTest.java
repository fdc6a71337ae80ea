/*
 * Drives the billing summary on Home's third tab, the three reports it opens, the billing options
 * screen and the report filter under Robolectric. Tests seed invoices and payments through the
 * database helpers, reach each screen by clicking and then following the intent that was started,
 * and check shown amounts, list rows, started intents and stored rows. Each AsyncTask goes to a
 * paused executor that is set before every test, so a load only runs when idle() drains that
 * executor and then the main looper. For this reason the list, menu and click helpers call idle()
 * before anything is read.
 */
package com.obtanor.atworkseries;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtanor.atworkseries.billing.filter.ReportFilter;
import com.obtanor.atworkseries.billing.ui.BillingOptionsActivity;
import com.obtanor.atworkseries.billing.ui.BillingReportActivity;
import com.obtanor.atworkseries.billing.ui.ReportType;
import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.CompanyInfo;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.LineCalculation;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.ui.DateTimeInputActivity;
import com.obtanor.atworkseries.ui.HomeActivity;
import com.obtanor.atworkseries.ui.VisitEditActivity;
import com.obtanor.atworkseries.ui.VisitHistoryActivity;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.util.DateRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs E6-E8: the billing summary, its reports and the billing options. */
@RunWith(RobolectricTestRunner.class)
public class BillingReportsTest {

    /**
     * Runs before each test, so any AsyncTask a test starts waits on the shared paused executor
     * instead of running by itself; nothing loaded in the background shows up until idle() is
     * called.
     */
    @Before
    public void runLoadsHere() {
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Background loads are run here, a few rounds, each followed by their results on the main looper. */
    static final PausedExecutorService background = new PausedExecutorService();

    /**
     * Each round first runs every queued background task and then delivers what they posted to the
     * main looper. Three rounds let a result that starts another load, and that load's own result,
     * finish too; a longer chain stays queued.
     */
    static void idle() {
        for (int i = 0; i < 3; i++) {
            background.runAll();
            ShadowLooper.idleMainLooper();
        }
    }

    /** A visit for a new customer with a one-line invoice of the given amount, as the fee editor saves it. */
    static long invoice(String first, String last, double amount) {
        AppDatabase db = Jobs.db();
        // Uses the default company and the status value found for it under 1. The visit starts
        // now, which the date-range test relies on when it moves the range to yesterday.
        CompanyInfo company = db.getDefaultCompany();
        Task visit = new Task();
        visit.setItem(new Customer(0L, first, last));
        visit.setTitle("Checkup");
        visit.setStartDate(Calendar.getInstance());
        visit.setLabel(db.findStatus(company.getId(), 1).value);
        // The visit is read back by the id that insertProject returns, and the invoice is written
        // against that stored copy.
        Task saved = db.loadProject(db.insertProject(visit, company));
        LineCalculation line = db.buildLineItem(1, amount, false, false, 0, 0, 0, false, false, null, null, false, 0, false);
        // Returns the invoice's id, which pay() needs to attach a payment.
        return db.insertInvoice(saved, company, null, "Consultation", "", "", line);
    }

    static void pay(long invoiceId, double amount, Date date) {
        // Records a cash payment of the given amount on the given date against an invoice id from
        // invoice(), for the default company; the date is what the payments report's pay-date
        // filter looks at.
        Jobs.db().insertPayment(Jobs.db().getDefaultCompany(), invoiceId, amount, date, "Cash", "");
    }

    /** Two invoices, 100 (30 paid) and 50; Home on its billing tab. */
    static HomeActivity billingHome() {
        // Worked numbers the tests check: sales 100 + 50 = 150, payments 30, balance 150 - 30 =
        // 120, and Ann Lee's own balance 100 - 30 = 70.
        long first = invoice("Ann", "Lee", 100);
        invoice("Bob", "Ray", 50);
        pay(first, 30, new Date());
        HomeActivity home = Jobs.home();
        // Tab index 2 is the billing tab. Selecting it starts the summary's loads, which idle()
        // then runs so the totals are on screen before the caller reads them.
        home.getActionBar().selectTab(home.getActionBar().getTabAt(2));
        idle();
        return home;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static ReportType reportOf(Intent intent) {
        // Reads the report type that the summary put in the "reporttype" extra of the intent it
        // started.
        return (ReportType) intent.getSerializableExtra("reporttype");
    }

    /** Opens the report behind one of the summary's blocks. */
    static FragmentActivity openReport(HomeActivity home, int button) {
        // Clicks the block and takes the activity that Jobs.follow returns for Home's started
        // intent. The cast to FragmentActivity lets tests look up the report's support fragments,
        // such as the filter and payment dialogs; idle() then lets the list load.
        home.findViewById(button).performClick();
        FragmentActivity report = (FragmentActivity) Jobs.follow(home);
        idle();
        return report;
    }

    static ListView list(Activity activity) {
        // Runs pending loads first, so the adapter reflects the latest query after a filter
        // change, a deletion or a menu pick.
        idle();
        return activity.findViewById(R.id.list);
    }

    static View row(ListView list, int position) {
        // Builds the row afresh from the adapter with no recycled view, so a row can be read or
        // passed to a click even if the list was never laid out.
        return list.getAdapter().getView(position, null, list);
    }

    static void click(ListView list, int position) {
        // Passes the row, position and adapter id as a tap would. Position 0 is the report's
        // header row, which the tests use to check that taps there are ignored.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    static void longClick(ListView list, int position) {
        // Calls the long-click listener directly with the same arguments a tap carries; idle()
        // then lets the dialog it opens appear, which deleteAndConfirm reads next.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Picks the first item of the latest list dialog, then "yes" on the confirmation it opens. */
    static void deleteAndConfirm() {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The idle() between the two steps lets the confirmation show and become the latest alert
        // dialog; without it the positive button would be looked up on the list dialog.
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void menu(Activity activity, int itemId) {
        // Reads the options menu as Robolectric recorded it; the assertion fails early if the item
        // is absent.
        Menu menu = shadowOf(activity).getOptionsMenu();
        MenuItem item = menu.findItem(itemId);
        assertNotNull(item);
        // Through onMenuItemSelected, which hands the item on to the fragments.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle();
    }

    @Test
    public void summaryShowsTotalsOpensReportsAndTakesADateRange() {
        HomeActivity home = billingHome();
        // Expected totals follow from billingHome: $150.00 sold, $30.00 paid, $120.00 still due.
        assertEquals("$150.00", text(home, R.id.billing_sales));
        assertEquals("$30.00", text(home, R.id.billing_payments));
        assertEquals("$120.00", text(home, R.id.billing_total_balance));

        // Each summary block starts a report activity with its own report type. Jobs.nextStarted
        // takes the started intents in turn, so each click is checked against its own intent.
        home.findViewById(R.id.btn_billing_total_balance).performClick();
        assertEquals(ReportType.BALANCE_DUE, reportOf(Jobs.nextStarted(home)));
        home.findViewById(R.id.btn_billing_payments).performClick();
        assertEquals(ReportType.PAYMENTS, reportOf(Jobs.nextStarted(home)));
        home.findViewById(R.id.btn_billing_sales).performClick();
        Intent sales = Jobs.nextStarted(home);
        assertEquals(ReportType.SALES_REGISTER, reportOf(sales));
        // The sales intent also carries the summary's current filter as a string, which
        // ReportFilter parses; its date string is compared as it stands.
        assertEquals("m+0", new ReportFilter(sales.getStringExtra("reportfilter")).getDateString());
        home.findViewById(R.id.btn_billing_options).performClick();
        assertEquals(BillingOptionsActivity.class.getName(), Jobs.nextStarted(home).getComponent().getClassName());

        // A custom range of yesterday only holds none of today's invoices. The appointments tab has
        // views of the same ids, so these are looked up in the summary's own view.
        View summary = (View) home.findViewById(R.id.billing_sales).getParent().getParent();
        // The date button starts DateTimeInputActivity for a result. The test then hands back a
        // result by hand under the request code Home used, as the system would on return.
        summary.findViewById(R.id.btn_pick_date).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(DateTimeInputActivity.class.getName(), picker.intent.getComponent().getClassName());
        // One day back: 24 x 3600 x 1000 = 86,400,000 ms, computed as a long because of the 24L.
        long yesterday = System.currentTimeMillis() - 24L * 3600 * 1000;
        // Giving fromdate and todate the same day makes a one-day custom range.
        shadowOf(home).callOnActivityResult(picker.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("fromdate", yesterday).putExtra("todate", yesterday));
        idle();
        // Both invoices are dated today, so a range of yesterday alone sums to $0.00.
        assertEquals("$0.00", text(home, R.id.billing_sales));
        // A custom range shows the range row and sets the date spinner to its "other" entry.
        assertEquals(View.VISIBLE, summary.findViewById(R.id.filter_date_range).getVisibility());
        assertEquals(home.getString(R.string.other), ((Spinner) summary.findViewById(R.id.filter_date)).getSelectedItem());
    }

    @Test
    public void balanceDueListsCustomersWithAPopupOfActions() {
        HomeActivity home = billingHome();
        FragmentActivity report = openReport(home, R.id.btn_billing_total_balance);
        // Three rows: the header at position 0 and then one row per customer, with Ann Lee at 1.
        // Her 70.00 is 100 - 30.
        ListView list = list(report);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("120.00", text(report, R.id.total_amount).trim());
        View first = row(list, 1);
        assertEquals("Ann Lee", ((TextView) first.findViewById(R.id.customer_name)).getText().toString());
        assertEquals("70.00", ((TextView) first.findViewById(R.id.total_due)).getText().toString().trim());

        click(list, 1);
        // Clicking a customer row opens a popup menu. Its listener is taken from the shadow and
        // fed each item in turn, so all three actions are checked on the same popup.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener actions = shadowOf(popup).getOnMenuItemClickListener();
        actions.onMenuItemClick(popup.getMenu().findItem(R.id.menu_goto_customer));
        assertEquals(CustomerViewActivity.class.getName(), Jobs.nextStarted(report).getComponent().getClassName());
        actions.onMenuItemClick(popup.getMenu().findItem(R.id.menu_show_history));
        assertEquals(VisitHistoryActivity.class.getName(), Jobs.nextStarted(report).getComponent().getClassName());
        // Accepting a payment shows a dialog fragment rather than starting an activity, so idle()
        // runs before the test checks that the fragment is visible.
        actions.onMenuItemClick(popup.getMenu().findItem(R.id.menu_accept_payment));
        idle();
        assertTrue(report.getSupportFragmentManager().findFragmentByTag("payment_dialog").isVisible());
    }

    @Test
    public void salesRegisterFiltersByStatusOpensTheVisitAndDeletesAnInvoice() {
        HomeActivity home = billingHome();
        FragmentActivity report = openReport(home, R.id.btn_billing_sales);
        ListView list = list(report);
        // Three rows again, a header and the two invoices, totalling 100 + 50 = 150.00.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("150.00", text(report, R.id.total_amount).trim());

        // Filter: leave only "Partially paid" checked.
        menu(report, R.id.menu_filter);
        View filter = report.getSupportFragmentManager().findFragmentByTag("dialog_filter").getView();
        filter.findViewById(R.id.btn_status).performClick();
        idle();
        AlertDialog statuses = ShadowAlertDialog.getLatestAlertDialog();
        ListView choices = statuses.getListView();
        // Each click toggles a choice. The test expects all choices to start checked, so clicking
        // every entry except "Partially paid" leaves that entry as the only one checked.
        for (int i = 0; i < choices.getCount(); i++) {
            if (!report.getString(R.string.title_status_partially_paid).equals(choices.getItemAtPosition(i))) {
                shadowOf(statuses).clickOnItem(i);
            }
        }
        assertEquals(report.getString(R.string.title_status_partially_paid),
                ((TextView) filter.findViewById(R.id.filter_status)).getText().toString());
        filter.findViewById(R.id.btn_apply).performClick();
        list = list(report);
        // Only Ann's invoice, 100 with 30 paid, is partially paid. The list keeps the header plus
        // that one row, and the total drops to 100.00.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("100.00", text(report, R.id.total_amount).trim());

        // Tapping or long-pressing the header row (position 0) does nothing.
        click(list, 0);
        longClick(list, 0);
        // Jobs.nextStarted returning null shows that neither the tap nor the long press on the
        // header started anything.
        assertEquals(null, Jobs.nextStarted(report));
        click(list, 1);
        Intent visit = Jobs.nextStarted(report);
        assertEquals(VisitEditActivity.class.getName(), visit.getComponent().getClassName());
        // The visit is opened with a "tab" extra of 5, checked as it stands.
        assertEquals(5, visit.getIntExtra("tab", 0));

        // Long-pressing the invoice row opens the list dialog whose first item deleteAndConfirm
        // picks.
        longClick(list, 1);
        deleteAndConfirm();
        // Only the header row is left once the one filtered invoice is gone.
        assertEquals(1, list(report).getAdapter().getCount());
        // Counts the rows of the transactions table directly in SQLite, so the check covers the
        // database and not just the list.
        Cursor left = Jobs.db().getDatabase().rawQuery("select count(*) from transactions", null);
        left.moveToFirst();
        assertEquals(1, left.getInt(0));
        left.close();
    }

    @Test
    public void paymentsReportByInvoiceOrPaymentDateOpensTheVisitAndDeletesAPayment() {
        HomeActivity home = billingHome();
        // A payment dated last year on an invoice of this month.
        Calendar lastYear = Calendar.getInstance();
        // After this setup, Ann's invoice has a payment of 30 dated today and Bob's has a payment
        // of 10 dated a year back; both invoices are dated today.
        lastYear.add(Calendar.YEAR, -1);
        // Finds Bob's invoice id by joining transactions to the customer rows on tran_en_id and
        // matching the first name.
        Cursor bob = Jobs.db().getDatabase().rawQuery("select t._id from transactions t join entity e on e._id=t.tran_en_id where en_fname='Bob'", null);
        bob.moveToFirst();
        pay(bob.getLong(0), 10, lastYear.getTime());
        bob.close();

        FragmentActivity report = openReport(home, R.id.btn_billing_payments);
        // The header plus the two payments makes 3. Filtering by payment date drops the year-old
        // payment, leaving 2. Filtering by invoice date brings it back, since Bob's invoice is
        // from today.
        assertEquals(3, list(report).getAdapter().getCount());
        menu(report, R.id.menu_filter_pay_date);
        assertEquals(2, list(report).getAdapter().getCount());
        menu(report, R.id.menu_filter_invoice_date);
        ListView list = list(report);
        assertEquals(3, list.getAdapter().getCount());

        click(list, 0);
        longClick(list, 0);
        assertEquals(null, Jobs.nextStarted(report));
        // Row 1 is a payment; tapping it opens its visit with the same "tab" extra that the sales
        // register uses.
        click(list, 1);
        Intent visit = Jobs.nextStarted(report);
        assertEquals(VisitEditActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals(5, visit.getIntExtra("tab", 0));

        longClick(list, 1);
        deleteAndConfirm();
        // Deleting one payment leaves the header and one payment.
        assertEquals(2, list(report).getAdapter().getCount());
    }

    @Test
    public void optionsStoreLocaleTaxDiscountAndStatusNames() {
        HomeActivity home = billingHome();
        // As in the first test, views are looked up in the summary's own view, because another tab
        // holds views with the same ids.
        View summary = (View) home.findViewById(R.id.billing_sales).getParent().getParent();
        summary.findViewById(R.id.btn_billing_options).performClick();
        FragmentActivity options = (FragmentActivity) Jobs.follow(home);
        idle();

        // Locale: pick Germany; amounts then show in euros.
        options.findViewById(R.id.co_locale_block).performClick();
        // The list entries are compared with Locale.GERMANY's display name, so the picker must
        // list locales by that same display text for the click to happen.
        AlertDialog locales = ShadowAlertDialog.getLatestAlertDialog();
        String germany = Locale.GERMANY.getDisplayName();
        for (int i = 0; i < locales.getListView().getCount(); i++) {
            if (germany.equals(locales.getListView().getItemAtPosition(i))) {
                shadowOf(locales).clickOnItem(i);
            }
        }
        idle();
        assertEquals("EUR", text(options, R.id.co_currency_btn));
        CompanyInfo company = Jobs.db().getDefaultCompany();
        // The currency format is built from the stored company. Java's German format puts a
        // no-break space before the euro sign, which is swapped for a plain space before
        // comparing.
        assertEquals("150,00 \u20ac", AppUtils.getCurrencyFormat(company, Jobs.db()).format(150).replace('\u00a0', ' '));

        // Both switches write straight to the company, so it is read again before the check; the
        // stored values 2 and "3" are compared as they stand.
        options.findViewById(R.id.use_tax).performClick();
        options.findViewById(R.id.use_discount).performClick();
        company = Jobs.db().getDefaultCompany();
        assertEquals(2, company.getTaxType());
        assertEquals("3", company.getDiscountType());

        // Rename "Pending payment"; the sales register shows the new name.
        options.findViewById(R.id.btn_status_invoice).performClick();
        idle();
        View statuses = options.getSupportFragmentManager().findFragmentByTag("dialog_status").getView();
        ((TextView) statuses.findViewWithTag("status_" + Jobs.db().findStatusId(company.getId(), 8))).setText("Unpaid");
        statuses.findViewById(R.id.btn_save).performClick();
        assertEquals("Unpaid", Jobs.db().findStatus(company.getId(), 8).label);

        // Help is reached through onOptionsItemSelected with a RoboMenuItem, with no menu lookup,
        // and shows as a dialog fragment tagged "help_dialog".
        options.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help));
        idle();
        assertNotNull(options.getSupportFragmentManager().findFragmentByTag("help_dialog"));
    }

    @Test
    public void defaultItemPickedFromTheSuggestionsIsStoredById() {
        CompanyInfo company = Jobs.db().getDefaultCompany();
        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put("i_name", "Blood test");
        cv.put("i_co_id", company.getId());
        // The item is inserted before the options screen opens, so the suggestion adapter's query
        // already holds it as its first row.
        long id = Jobs.db().insertItem(company, cv);
        HomeActivity home = billingHome();
        View summary = (View) home.findViewById(R.id.billing_sales).getParent().getParent();
        summary.findViewById(R.id.btn_billing_options).performClick();
        FragmentActivity options = (FragmentActivity) Jobs.follow(home);
        idle();

        android.widget.AutoCompleteTextView item = options.findViewById(R.id.invoice_form_default_item);
        // The suggestion adapter hands back a cursor for each row, and column 0 of row 0 holds the
        // item name.
        assertEquals("Blood test", ((Cursor) item.getAdapter().getItem(0)).getString(0));
        String title = "Blood test";
        // As the dropdown does on a pick: the text is replaced first, then the click listener runs.
        item.setText(title);
        item.getOnItemClickListener().onItemClick(null, null, 0, id);
        idle();
        assertEquals(title, item.getText().toString());
        assertEquals("" + id, Jobs.db().getDefaultCompany().getSetting("if_dit"));
    }

    @Test
    public void filterWhereClauseAndDateBounds() {
        ReportFilter filter = ReportFilter.defaultFor(1);
        // Customer 7 adds "tran_en_id in (7)" and the range adds the date() clause. The company
        // and both dates stay as ? placeholders for bound arguments, and the spacing is compared
        // exactly.
        filter.setCustomer(7, true);
        filter.setDateRange(new DateRange(DateRange.buildKey(1000L, 2000L)));
        assertEquals("tran_co_id=?  and tran_type in ('invoice')  and tran_en_id in (7)  and st_type in (10,9,8) "
                + " and ( date(tran_date) between date(?) and date(?) ) ", filter.buildReportQuery().whereClause);
        // getDates widens the range to whole days: from the start of the day holding 1000 ms to
        // the end of the day holding 2000 ms.
        Date[] dates = filter.getDates();
        assertEquals(AppUtils.startOfDay(1000L), dates[0].getTime());
        assertEquals(AppUtils.endOfDay(2000L), dates[1].getTime());
        // The stored JSON gives the same filter back.
        assertEquals(filter.buildReportQuery().whereClause, new ReportFilter(filter.toJson()).buildReportQuery().whereClause);
    }

    @Test
    public void balanceDueIgnoresAHeaderTapAndKeepsItsTitleAfterARestore() {
        HomeActivity home = billingHome();
        home.findViewById(R.id.btn_billing_total_balance).performClick();
        Intent intent = Jobs.nextStarted(home);
        // Building BillingReportActivity from the intent through an ActivityController, instead of
        // following it, gives access to saveInstanceState and to a second build with that state.
        ActivityController<BillingReportActivity> report = Robolectric.buildActivity(BillingReportActivity.class, intent).setup();
        ListView list = list(report.get());
        // A tap on the header row must leave the list as it was, still 3 rows.
        click(list, 0);
        assertEquals(3, list.getAdapter().getCount());
        // The system ended the app while the report was in the background, and now brings it back.
        Bundle state = new Bundle();
        report.saveInstanceState(state);
        // The second build gets the same intent plus the saved bundle, and its action bar title
        // must still be the balance-due title.
        Activity restored = Robolectric.buildActivity(BillingReportActivity.class, intent).setup(state).get();
        idle();
        assertEquals(restored.getString(R.string.title_payments_due), restored.getActionBar().getTitle());
    }

    @Test
    public void customerPickAfterRotationReachesTheFilter() {
        HomeActivity home = billingHome();
        home.findViewById(R.id.btn_billing_sales).performClick();
        // The report is again built through a controller, so that recreate() can replace it with a
        // new instance as a configuration change does.
        org.robolectric.android.controller.ActivityController<? extends android.app.Activity> controller =
                Robolectric.buildActivity(com.obtanor.atworkseries.billing.ui.BillingReportActivity.class, Jobs.nextStarted(home)).setup();
        FragmentActivity report = (FragmentActivity) controller.get();
        idle();
        menu(report, R.id.menu_filter);
        // The filter's customer button shows a picker fragment tagged "items_picker", and the
        // activity is recreated while the picker is open.
        report.getSupportFragmentManager().findFragmentByTag("dialog_filter").getView().findViewById(R.id.btn_customer).performClick();
        idle();
        controller.recreate();
        // After recreate() the controller holds a new activity, so the report, the picker and the
        // filter dialog are all fetched again from its fragment manager.
        report = (FragmentActivity) controller.get();
        idle();
        android.support.v4.app.Fragment picker = report.getSupportFragmentManager().findFragmentByTag("items_picker");
        // The picker's list is a StickyListHeadersListView; getWrappedList gives the plain
        // ListView whose rows and clicks the test uses.
        ListView people = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) picker.getView().findViewById(R.id.list)).getWrappedList();
        // Only rows that are cursors are checked. The first row whose en_fname is Bob is clicked,
        // and the loop stops there.
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            Object item = people.getItemAtPosition(i);
            if (item instanceof Cursor && "Bob".equals(((Cursor) item).getString(((Cursor) item).getColumnIndex("en_fname")))) {
                people.performItemClick(null, i, people.getItemIdAtPosition(i));
                break;
            }
        }
        idle();
        View filter = report.getSupportFragmentManager().findFragmentByTag("dialog_filter").getView();
        // The pick must reach the filter dialog of the new activity, where it shows as Bob's full
        // name.
        assertEquals("Bob Ray", ((TextView) filter.findViewById(R.id.filter_customer)).getText().toString());
    }
}
