/*
 * Robolectric tests that drive a visit's billing tab the way a user would and then check the rows
 * the app wrote to SQLite with raw queries. openBillingTab inserts a visit for today, opens Home,
 * taps that visit's row and swipes to the billing tab. It also stores the visit's id in visitId,
 * which invoice and otherVisitWithFee read, so each test calls it first. Dialogs are found by
 * their fragment tags and driven through their views. Every helper idles the main looper after
 * acting, so that posted work (dialog transactions, list loads, async results) has finished before
 * anything is asserted.
 */
package com.obtanor.atworkseries;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.obtanor.atworkseries.billing.Up;
import com.obtanor.atworkseries.billing.ui.BillingOptionsActivity;
import com.obtanor.atworkseries.billing.ui.InvoiceActivity;
import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.ui.HomeActivity;
import com.obtanor.atworkseries.ui.VisitEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Calendar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs E1 to E5: fees, invoices, payments and the item catalogue, from Home's appointment list. */
@RunWith(RobolectricTestRunner.class)
public class InvoicesTest {

    /** Background searches (item and payment method lists) run at once, so their results are there when the main looper idles. */
    @Before
    public void runTasksInline() {
        // Runnable::run executes each submitted background task on the calling thread, so only the
        // result delivery stays queued on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Tax and discount back off, as the billing options store them: the database outlives a test. */
    @After
    public void taxAndDiscountOff() {
        AppDatabase db = Jobs.db();
        // Runs after every test, even a failed one, so the next test sees the same billing options
        // that taxAndDiscountBeforeOrAfterTax found before it changed them.
        db.saveCompanyPreference(db.getDefaultCompanyId(), "if_tt", "1");
        db.saveCompanyPreference(db.getDefaultCompanyId(), "if_dt", "1");
    }

    /** The visit that openBillingTab made. */
    long visitId;

    /** Marks the app as bought (test only): the database lives on between tests, so the free-use gate may already be reached. */
    static void register() {
        // commit() writes synchronously, so the flag is stored before any screen started
        // afterwards reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(BaseApplication.getKeyRegistered(), BaseApplication.getExpectedHash()).commit();
    }

    /** Home with one appointment for today, made the way the new-appointment screen saves it; tapping it opens the visit. */
    VisitEditActivity openBillingTab() {
        AppDatabase db = Jobs.db();
        Task visit = new Task();
        visit.setItem(new Customer(0, "Ann", "Lee"));
        visit.setTitle("Checkup");
        visit.setStartDate(Calendar.getInstance());
        // The label is copied from the default company's status fetched with key 1, so it matches
        // a value the database already holds.
        visit.setLabel(db.findStatus(db.getDefaultCompanyId(), 1).value);
        // insertProject returns the new row id, which is kept for invoice() and for matching the
        // visit's row in Home's list.
        visitId = db.insertProject(visit, db.getDefaultCompany());
        HomeActivity home = Jobs.home();
        ListView list = ((PullToRefreshListFragment) home.getSupportFragmentManager().findFragmentById(R.id.frag_ptr_list))
                .getPullToRefreshListView().getRefreshableView();
        // Earlier tests leave their visits in the shared database, so the row is found by its
        // adapter id instead of being assumed to be first.
        int position = 0;
        while (list.getItemIdAtPosition(position) != visitId) {
            position++;
        }
        // row() lays the list out first so a child view exists at that position, and the id passed
        // is the one a real tap would report.
        list.performItemClick(row(list, position), position, visitId);
        // follow builds the activity from the intent Home just started, so the edit screen
        // receives the same extras a real tap gives it.
        VisitEditActivity edit = (VisitEditActivity) Jobs.follow(home);
        // Swipe to the last tab, the billing tab.
        ((ViewPager) edit.findViewById(R.id.pager)).setCurrentItem(5);
        // Lets the pager create and bind the billing fragment before callers look up its views.
        ShadowLooper.idleMainLooper();
        return edit;
    }

    /** Columns of this visit's invoice (alias t), joined by spaces. */
    String invoice(String columns) {
        // The caller's columns may use subqueries on alias t, e.g. invoice("tran_amt") gives "80"
        // after a 2 x 40 fee; only the first matching invoice is read.
        return sql("select " + columns + " from transactions t where tran_proj_id=" + visitId);
    }

    static void click(Activity a, int id) {
        // Idling after the click runs what the click posted, such as a dialog commit or a reload,
        // before the caller checks the screen.
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static DialogFragment dialog(FragmentActivity a, String tag) {
        // DialogFragment.show commits its transaction asynchronously, so the tag is found only
        // after idling; the result is null when no fragment has that tag.
        ShadowLooper.idleMainLooper();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static String text(Activity a, int id) {
        // Reads the view's current text as a String, for example to compare a status label with a
        // string resource.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first row of a query, its columns joined by spaces. */
    static String sql(String query) {
        // No selection arguments are used; values are built into the query text by the callers.
        Cursor c = Jobs.db().getDatabase().rawQuery(query, null);
        StringBuilder b = new StringBuilder();
        // An empty result gives "", while aggregates such as count(*) always return one row, e.g.
        // "0".
        if (c.moveToFirst()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                // Values come back in SQLite's text form: a stored real 100 reads as "100.0", and
                // a NULL column is appended as "null".
                b.append(i > 0 ? " " : "").append(c.getString(i));
            }
        }
        // Closing releases the cursor each time, since every assertion runs a fresh query.
        c.close();
        return b.toString();
    }

    /** Fills the open fee editor and saves it. */
    static void fillFee(FragmentActivity a, String title, String qty, String rate) {
        // Assumes the fee editor is already open under "edit_dialog"; a previous click must have
        // shown it.
        View v = dialog(a, "edit_dialog").getView();
        ((TextView) v.findViewById(R.id.line_title)).setText(title);
        ((TextView) v.findViewById(R.id.line_qty)).setText(qty);
        ((TextView) v.findViewById(R.id.line_rate)).setText(rate);
        // Save is pressed after all three fields are set, and the idle lets the invoice totals and
        // the billing tab refresh.
        v.findViewById(R.id.btn_save).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void clickIn(DialogFragment d, int id) {
        // Searching only the dialog's own view keeps shared ids such as btn_save or btn_add from
        // resolving to another dialog or to the activity.
        d.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks an item of the popup menu shown last. */
    static void popup(int itemId) {
        // The idle lets the popup opened by the preceding click register with the shadow before it
        // is fetched.
        ShadowLooper.idleMainLooper();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is invoked directly with the item, which is what a tap on that menu entry
        // delivers.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    /** Answers yes to the confirmation shown under the given tag. */
    static void yes(FragmentActivity a, String tag) {
        ((AlertDialog) dialog(a, tag).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handler runs at once, and idling completes whatever it posted
        // (deletes, activity starts, dialog dismissals).
        ShadowLooper.idleMainLooper();
    }

    /** The row view at a position, after laying the list out (twice, so rows of a new adapter are bound). */
    static View row(ListView list, int position) {
        // getChildAt counts visible children, so the position matches the adapter position only
        // while the list is at the top and the row fits within 2000 px.
        for (int i = 0; i < 2; i++) {
            // A zero measure spec is UNSPECIFIED, which lets the list size itself before the fixed
            // layout.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
        }
        // Null once the position passes the last laid-out child; rowTitled uses that to stop.
        return list.getChildAt(position);
    }

    @Test
    public void addFeeCreatesInvoice() {
        register();
        VisitEditActivity edit = openBillingTab();
        // Before any fee exists the status line offers to add one.
        assertEquals(edit.getString(R.string.title_add_fee), text(edit, R.id.amount_status));
        click(edit, R.id.btn_add_fee);
        fillFee(edit, "Consultation", "2", "40");
        // Two at 40 gives a total of 80, stored on the invoice, on its single line and on the
        // invoice's accounting entry.
        assertEquals("80 1 80", invoice("tran_amt, (select count(*) from tranline where tl_parent=t._id), (select acctt_amt from acct_trans where acctt_tran=t._id and acctt_type='invoice')"));
        assertEquals(edit.getString(R.string.action_pay_now), text(edit, R.id.amount_status));
        // The full text is the failure message; contains() tolerates currency formatting around
        // 80.
        assertTrue(text(edit, R.id.amount_due), text(edit, R.id.amount_due).contains("80"));
    }

    @Test
    public void editInvoiceLinesDateAndDelete() {
        register();
        VisitEditActivity edit = openBillingTab();
        click(edit, R.id.btn_add_fee);
        fillFee(edit, "Consultation", "1", "50");
        // With an invoice already present, the same button opens the invoice dialog rather than a
        // new fee editor.
        click(edit, R.id.btn_add_fee);
        DialogFragment invoice = dialog(edit, "fees_dialog");
        clickIn(invoice, R.id.btn_add);
        fillFee(edit, "X-ray", "1", "30");
        // 50 + 30 = 80 after the second line.
        assertEquals("80", invoice("tran_amt"));

        ListView lines = invoice.getView().findViewById(R.id.list);
        View xray = row(lines, 1);
        xray.findViewById(R.id.line_options).performClick();
        popup(R.id.menu_move_up);
        // X-ray was second, so moving it up makes it the lowest tl_no.
        assertEquals("X-ray", invoice("(select tl_title from tranline where tl_parent=t._id order by tl_no limit 1)"));
        row(lines, 0).findViewById(R.id.line_options).performClick();
        // Row 0 is now X-ray, so removing it leaves the 50 consultation as the only line.
        popup(R.id.menu_remove);
        yes(edit, "confirm_delete");
        assertEquals("50 1", invoice("tran_amt, (select count(*) from tranline where tl_parent=t._id)"));

        clickIn(invoice, R.id.block_fee_date);
        CalendarDatePickerDialog picker = (CalendarDatePickerDialog) dialog(edit, "fromdate_picker");
        // The month argument counts from 0, as Calendar does, so 0 is January and the stored date
        // begins 2024-01-15.
        picker.onDayOfMonthSelected(2024, 0, 15);
        picker.getView().findViewById(com.doomonafireball.betterpickers.R.id.done).performClick();
        ShadowLooper.idleMainLooper();
        // startsWith allows a time part after the date.
        assertTrue(invoice("tran_date"), invoice("tran_date").startsWith("2024-01-15"));

        clickIn(invoice, R.id.block_fee_customer);
        popup(R.id.menu_goto_customer);
        // Only the started intent is checked; the customer screen is not built.
        assertEquals(CustomerViewActivity.class.getName(), Jobs.nextStarted(edit).getComponent().getClassName());

        clickIn(invoice, R.id.btn_delete);
        yes(edit, "confirm_delete");
        // Deleting the invoice removes its transaction row, and the tab goes back to offering a
        // fee.
        assertEquals("0", invoice("count(*)"));
        assertEquals(edit.getString(R.string.title_add_fee), text(edit, R.id.amount_status));
    }

    @Test
    public void takeEditAndRefundPayments() {
        register();
        VisitEditActivity edit = openBillingTab();
        click(edit, R.id.btn_add_fee);
        fillFee(edit, "Consultation", "1", "80");
        click(edit, R.id.btn_add_payment);
        DialogFragment pay = dialog(edit, "edit_payment");
        View v = pay.getView();
        // The payment editor opens with the full balance of 80, which is replaced by a partial 50.
        assertEquals("80", ((TextView) v.findViewById(R.id.pay_amount)).getText().toString());
        ((TextView) v.findViewById(R.id.pay_amount)).setText("50");
        ((TextView) v.findViewById(R.id.pay_comments)).setText("first part");
        clickIn(pay, R.id.btn_search);
        DialogFragment types = dialog(edit, "paytype_picker");
        StickyListHeadersListView list = types.getView().findViewById(R.id.list);
        ListView rows = list.getWrappedList();
        // The cursor is captured before the pick so the test can see that choosing a type closes
        // the picker's cursor.
        Cursor shown = ((CursorAdapter) list.getAdapter()).getCursor();
        // Row 0 of the payment types is picked, and its name becomes the payment method checked
        // below.
        rows.performItemClick(row(rows, 0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(shown.isClosed());
        clickIn(pay, R.id.btn_save);
        // Part of the balance is still due.
        assertEquals(edit.getString(R.string.action_pay_balance), text(edit, R.id.amount_status));

        click(edit, R.id.btn_add_payment);
        // With a payment on record, the button lists payments instead of opening a blank editor.
        DialogFragment payments = dialog(edit, "payment_dialog");
        ListView paid = payments.getView().findViewById(R.id.list);
        // Tapping the listed payment reopens it in the same "edit_payment" editor for changing.
        paid.performItemClick(row(paid, 0), 0, paid.getItemIdAtPosition(0));
        ShadowLooper.idleMainLooper();
        ((TextView) dialog(edit, "edit_payment").getView().findViewById(R.id.pay_amount)).setText("100");
        clickIn(dialog(edit, "edit_payment"), R.id.btn_save);
        // The amount comes back as a real, "100.0"; the memo and method saved earlier are kept
        // through the edit.
        assertEquals("100.0 first part Cash", invoice("(select acctt_amt||' '||acctt_memo||' '||acctt_method from acct_trans where acctt_tran=t._id and acctt_type='payment')"));

        clickIn(payments, R.id.btn_add);
        DialogFragment refund = dialog(edit, "edit_payment");
        // The new entry is offered as a refund of the overpayment: 80 due minus 100 paid gives
        // -20.
        assertEquals("-20", ((TextView) refund.getView().findViewById(R.id.pay_amount)).getText().toString());
        clickIn(refund, R.id.btn_save);
        // 100 paid minus 20 refunded settles the 80 fee.
        assertEquals(edit.getString(R.string.action_paid), text(edit, R.id.amount_status));

        click(edit, R.id.btn_add_payment);
        payments = dialog(edit, "payment_dialog");
        paid = payments.getView().findViewById(R.id.list);
        row(paid, 0).findViewById(R.id.line_options).performClick();
        yes(edit, "confirm_delete");
        // One of the two payment rows (payment and refund) is deleted, leaving one.
        assertEquals("1", invoice("(select count(*) from acct_trans where acctt_tran=t._id and acctt_type='payment')"));
    }

    /** The row of a list whose title shows the given text. */
    static View rowTitled(ListView list, String title) {
        // Each pass lays the list out again and stops at the first position with no child view.
        for (int i = 0; row(list, i) != null; i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.line_title);
            // Rows without a title view, such as headers, are skipped; contentEquals compares the
            // CharSequence without converting it.
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        // Fails the test by naming the missing title instead of returning null.
        throw new AssertionError("no row " + title);
    }

    /** An earlier visit of the same customer with its own fee of 30; returns its id. */
    long otherVisitWithFee() {
        AppDatabase db = Jobs.db();
        // The first visit is loaded so the new one gets the same customer and label.
        Task first = db.loadProject(visitId);
        Task other = new Task();
        other.setItem(first.getItem());
        other.setTitle("Follow-up");
        other.setStartDate(Calendar.getInstance());
        other.setLabel(first.getLabel());
        long otherId = db.insertProject(other, db.getDefaultCompany());
        // The invoice is written straight through the database, so no screen of the other visit is
        // involved.
        db.insertInvoice(db.loadProject(otherId), db.getDefaultCompany(), null, "Dressing", "", "1",
                db.buildLineItem(1, 30, false, false, 0, 0, 0, false, false, null, null, false, 1, false));
        return otherId;
    }

    @Test
    public void payTwoOpenInvoicesAtOnce() {
        register();
        VisitEditActivity edit = openBillingTab();
        click(edit, R.id.btn_add_fee);
        fillFee(edit, "Consultation", "1", "80");
        long otherId = otherVisitWithFee();
        // Transaction ids are what rowTitled matches against each line's title in the payment
        // list.
        String ours = invoice("tran_id");
        String theirs = sql("select tran_id from transactions where tran_proj_id=" + otherId);
        // The other invoice was added behind the screen's back, so the visit is told to reload.
        edit.onVisitChanged();
        ShadowLooper.idleMainLooper();

        // Tapping the other visit's invoice offers to open that visit's billing tab.
        click(edit, R.id.block_account_balance);
        View payView = dialog(edit, "payment_dialog").getView();
        ListView lines = payView.findViewById(R.id.list);
        // A row view recycled for the second line, as the list does on scrolling, shows and ticks that line.
        View recycled = lines.getAdapter().getView(1, lines.getAdapter().getView(0, null, lines), lines);
        View second = row(lines, 1);
        assertEquals(((TextView) second.findViewById(R.id.line_title)).getText().toString(), ((TextView) recycled.findViewById(R.id.line_title)).getText().toString());
        recycled.findViewById(R.id.line_options).performClick();
        String total = ((TextView) payView.findViewById(R.id.pay_amount)).getText().toString();
        assertTrue(total, total.contains(((TextView) second.findViewById(R.id.line_amount)).getText().toString()));
        rowTitled(lines, theirs).findViewById(R.id.block_invoice).performClick();
        yes(edit, "confirm_delete");
        Intent open = Jobs.nextStarted(edit);
        assertEquals(VisitEditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(otherId, open.getLongExtra("id", 0));
        // 5 is the billing tab, the index swiped to in openBillingTab.
        assertEquals(5, open.getIntExtra("tab", 0));

        click(edit, R.id.block_account_balance);
        DialogFragment pay = dialog(edit, "payment_dialog");
        lines = pay.getView().findViewById(R.id.list);
        // The dialog is opened afresh, and ticking both open invoices gives 80 + 30.
        rowTitled(lines, ours).findViewById(R.id.line_options).performClick();
        rowTitled(lines, theirs).findViewById(R.id.line_options).performClick();
        // contains() tolerates formatting around 110.
        assertTrue(((TextView) pay.getView().findViewById(R.id.pay_amount)).getText().toString().contains("110"));
        clickIn(pay, R.id.btn_save);
        ((TextView) pay.getView().findViewById(R.id.pay_memo)).setText("both visits");
        clickIn(pay, R.id.btn_save);
        yes(edit, "confirm_delete");
        // One payment row is written per invoice, 80 and 30, both carrying the memo, summing to
        // 110.
        assertEquals("110 2", sql("select sum(acctt_amt), count(*) from acct_trans where acctt_type='payment' and acctt_memo='both visits'"));
        assertEquals(edit.getString(R.string.action_paid), text(edit, R.id.amount_status));
    }

    /** A second screen of the same visit, kept by its controller, on the billing tab with one fee added. */
    static ActivityController<VisitEditActivity> billingTabWithFee(VisitEditActivity first, String rate) {
        // The same intent opens the same visit; the controller is returned so callers can save
        // state or recreate.
        ActivityController<VisitEditActivity> c = Robolectric.buildActivity(VisitEditActivity.class, first.getIntent()).setup();
        ((ViewPager) c.get().findViewById(R.id.pager)).setCurrentItem(5);
        ShadowLooper.idleMainLooper();
        click(c.get(), R.id.btn_add_fee);
        fillFee(c.get(), "Consultation", "1", rate);
        return c;
    }

    @Test
    public void openOtherVisitConfirmSurvivesProcessRestore() {
        register();
        VisitEditActivity first = openBillingTab();
        long otherId = otherVisitWithFee();
        ActivityController<VisitEditActivity> c = billingTabWithFee(first, "80");
        VisitEditActivity edit = c.get();
        click(edit, R.id.block_account_balance);
        ListView lines = dialog(edit, "payment_dialog").getView().findViewById(R.id.list);
        rowTitled(lines, sql("select tran_id from transactions where tran_proj_id=" + otherId)).findViewById(R.id.block_invoice).performClick();
        // The confirmation is left open and unanswered, so it is part of the saved state.
        ShadowLooper.idleMainLooper();

        Bundle state = new Bundle();
        c.saveInstanceState(state);
        // A fresh activity built from the saved Bundle stands in for a restored process; the
        // confirmation must come back from that state alone.
        VisitEditActivity restored = Robolectric.buildActivity(VisitEditActivity.class, first.getIntent()).setup(state).get();
        yes(restored, "confirm_delete");
        assertEquals(otherId, Jobs.nextStarted(restored).getLongExtra("id", 0));
        // Answering the restored confirmation also leaves no payment dialog behind.
        assertNull(dialog(restored, "payment_dialog"));
    }

    @Test
    public void itemCatalogueAddEditPickDelete() {
        register();
        VisitEditActivity edit = openBillingTab();
        click(edit, R.id.btn_add_fee);
        DialogFragment fee = dialog(edit, "edit_dialog");
        clickIn(fee, R.id.btn_search);
        DialogFragment picker = dialog(edit, "items_picker");
        // A new catalogue item is created from inside the picker.
        clickIn(picker, R.id.btn_add);
        DialogFragment item = dialog(edit, "item_edit");
        ((TextView) item.getView().findViewById(R.id.item_name)).setText("Blood test");
        ((TextView) item.getView().findViewById(R.id.item_price)).setText("25");
        clickIn(item, R.id.btn_save);

        ((TextView) picker.getView().findViewById(R.id.search)).setText("blood");
        ShadowLooper.idleMainLooper();
        ListView items = ((StickyListHeadersListView) picker.getView().findViewById(R.id.list)).getWrappedList();
        assertEquals(1, items.getAdapter().getCount());
        // A long press on an item opens it in the item editor instead of picking it.
        items.getOnItemLongClickListener().onItemLongClick(items, row(items, 0), 0, 0);
        ShadowLooper.idleMainLooper();
        item = dialog(edit, "item_edit");
        ((TextView) item.getView().findViewById(R.id.item_price)).setText("30");
        clickIn(item, R.id.btn_save);
        // The catalogue price is updated in place, with no second item created.
        assertEquals("30", sql("select i_retailprice from item where i_name='Blood test'"));

        // A plain tap picks the item into the fee editor, copying its name and current price.
        items.performItemClick(row(items, 0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("Blood test", ((TextView) fee.getView().findViewById(R.id.line_title)).getText().toString());
        assertEquals("30", ((TextView) fee.getView().findViewById(R.id.line_rate)).getText().toString());
        // The id is read now because the item row is deleted below.
        String itemId = sql("select _id from item where i_name='Blood test'");

        clickIn(fee, R.id.btn_search);
        picker = dialog(edit, "items_picker");
        items = ((StickyListHeadersListView) picker.getView().findViewById(R.id.list)).getWrappedList();
        ((TextView) picker.getView().findViewById(R.id.search)).setText("blood");
        ShadowLooper.idleMainLooper();
        items.getOnItemLongClickListener().onItemLongClick(items, row(items, 0), 0, 0);
        ShadowLooper.idleMainLooper();
        clickIn(dialog(edit, "item_edit"), R.id.btn_delete);
        yes(edit, "confirm_delete");
        assertEquals("0", sql("select count(*) from item where i_name='Blood test'"));
        // The saved line keeps the picked item's id.
        clickIn(fee, R.id.btn_save);
        assertEquals(itemId, sql("select tl_item from tranline where tl_title='Blood test'"));
    }

    @Test
    public void unregisteredUseStopsAtFiveInvoices() {
        // register() is not called here, so the free-use gate is in force.
        AppDatabase db = Jobs.db();
        VisitEditActivity edit = openBillingTab();
        // The shared database may already be at the milestone, so the loop can run zero times;
        // otherwise it adds invoices until it is reached.
        while (!db.checkTransactionMilestone()) {
            db.insertInvoice(db.loadProject(visitId), db.getDefaultCompany(), null, "Earlier fee", "", "1",
                    db.buildLineItem(1, 10, false, false, 0, 0, 0, false, false, null, null, false, 1, false));
        }
        String before = invoice("count(*)");
        click(edit, R.id.btn_add_fee);
        // Past the limit, adding a fee starts the Up screen.
        assertEquals(Up.class.getName(), Jobs.nextStarted(edit).getComponent().getClassName());
        // No invoice is created when the gate stops the fee.
        assertEquals(before, invoice("count(*)"));
    }

    /** Fee editor with tax and discount on: 2 x 50 with 8% tax and a flat discount of 10. */
    @Test
    public void taxAndDiscountBeforeOrAfterTax() {
        register();
        AppDatabase db = Jobs.db();
        db.saveCompanyPreference(db.getDefaultCompanyId(), "if_tt", "2");
        db.saveCompanyPreference(db.getDefaultCompanyId(), "if_dt", "3");
        VisitEditActivity edit = openBillingTab();
        click(edit, R.id.btn_add_fee);
        View v = dialog(edit, "edit_dialog").getView();
        ((TextView) v.findViewById(R.id.line_tax)).setText("8");
        ((TextView) v.findViewById(R.id.line_discount)).setText("10");
        fillFee(edit, "Consultation", "2", "50");
        // After tax: 100 + 8 - 10.
        assertEquals("98 8 10", invoice("tran_amt, tran_tax1, tran_disc"));

        click(edit, R.id.btn_add_fee);
        DialogFragment invoice = dialog(edit, "fees_dialog");
        // The discount starts out applied after tax, so only that block shows.
        assertEquals(View.VISIBLE, invoice.getView().findViewById(R.id.block_discount_after_tax).getVisibility());
        clickIn(invoice, R.id.block_discount_after_tax);
        DialogFragment discount = dialog(edit, "discount_dialog");
        ((CheckBox) discount.getView().findViewById(R.id.discount_before_tax)).setChecked(true);
        clickIn(discount, R.id.btn_save);
        // Before tax: 100 - 10 + 7.2.
        assertEquals("97.2 7.2 10", invoice("tran_amt, tran_tax1, tran_disc"));
        assertEquals(View.VISIBLE, invoice.getView().findViewById(R.id.block_discount_before_tax).getVisibility());
    }

    @Test
    public void fullScreenInvoiceMenuAndLastLineRemoved() {
        register();
        VisitEditActivity edit = openBillingTab();
        click(edit, R.id.btn_add_fee);
        fillFee(edit, "Consultation", "1", "50");
        click(edit, R.id.btn_add_fee);
        clickIn(dialog(edit, "fees_dialog"), R.id.block_fee_customer);
        popup(R.id.menu_fullscreen);
        // Choosing full screen starts the invoice activity, which is built here from that intent.
        InvoiceActivity full = (InvoiceActivity) Jobs.follow(edit);

        full.findViewById(R.id.block_fee_customer).performClick();
        popup(R.id.menu_billing_options);
        assertEquals(BillingOptionsActivity.class.getName(), Jobs.nextStarted(full).getComponent().getClassName());
        full.findViewById(R.id.block_fee_customer).performClick();
        popup(R.id.menu_billing_home);
        // Billing home opens its screen on tab 2.
        assertEquals(2, Jobs.nextStarted(full).getIntExtra("tab", 0));

        row((ListView) full.findViewById(R.id.list), 0).findViewById(R.id.line_options).performClick();
        popup(R.id.menu_remove);
        yes(full, "confirm_delete");
        // Removing the only line empties the invoice, but its transaction row is kept with a total
        // of 0.
        assertEquals("0 0", invoice("tran_amt, (select count(*) from tranline where tl_parent=t._id)"));
    }

    @Test
    public void invoiceDialogStaysADialogAfterRecreation() {
        register();
        ActivityController<VisitEditActivity> c = billingTabWithFee(openBillingTab(), "50");
        // With a fee already saved, this opens the invoice dialog.
        click(c.get(), R.id.btn_add_fee);
        // recreate destroys and rebuilds the activity, and the fragment manager restores the
        // dialog from saved state.
        c.recreate();
        ShadowLooper.idleMainLooper();
        DialogFragment invoice = dialog(c.get(), "fees_dialog");
        // The restored fragment must still show as a dialog window and not as an embedded view.
        assertTrue(invoice.getDialog().isShowing());
    }

    @Test
    public void invoiceOfAMissingTransactionShowsBlank() {
        // The id is not expected to match any transaction, so the screen loads nothing.
        InvoiceActivity full = Robolectric.buildActivity(InvoiceActivity.class, new Intent().putExtra("tid", 999999L)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("", text(full, R.id.fee_customer));
        // The test passes as long as tapping the customer block on the blank invoice throws
        // nothing.
        full.findViewById(R.id.block_fee_customer).performClick();
    }
}
