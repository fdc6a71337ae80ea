/*
 * Drives the visit screens end to end under Robolectric. Each test seeds visits straight into the
 * database through the same calls the app's screens use, opens the visit from the home list, then
 * taps views, menus, dialogs and popups, and checks what was saved or which activity was started.
 * The static helpers build on each other: openVisit reaches the editor through the home list,
 * click and tab let the main looper settle after each step, editVisitCard fills the card editor
 * and hands its result back through returnResult, and send builds a print screen and submits its
 * email options. Started activities are not run for the tests; a test either reads the next
 * started intent or builds the activity from that intent. The After method resets the five label
 * preferences, and tests that need more visits than the free limit call register first.
 */
package com.obtanor.atworkseries;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ListView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.dialog.EmailOptionsDialog;
import com.obtanor.atworkseries.model.AttachmentScope;
import com.obtanor.atworkseries.model.CompanyInfo;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.LineCalculation;
import com.obtanor.atworkseries.model.RecipientType;
import com.obtanor.atworkseries.model.Task;
import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.obtanor.atworkseries.billing.Up;
import com.obtanor.atworkseries.ui.CardEditActivity;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.ui.HomeActivity;
import com.obtanor.atworkseries.ui.TemplatePrintEditActivity;
import com.obtanor.atworkseries.ui.VisitAddActivity;
import com.obtanor.atworkseries.ui.VisitEditActivity;
import com.obtanor.atworkseries.ui.VisitPrintActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowLooper;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D8 to D11 and A4: a visit's details, next visit, delete, history, print/email, tab labels. */
@RunWith(RobolectricTestRunner.class)
public class VisitDetailsTest {

    @Before
    public void mountStorage() {
        // Reports external storage as mounted before each test, so any code that checks the
        // storage state goes ahead with folder and file work.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runs AsyncTask work inline on the calling thread, so background loads and saves have
        // finished by the time the next test line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The tab names back to the built-in ones: the database outlives a test. */
    @After
    public void defaultLabels() {
        // These keys match the five fields of the labels dialog (renameLabels stores "Patients"
        // under lcs); an empty string for the default company is what this reset writes to bring
        // back the built-in tab names.
        for (String key : new String[]{"lc", "lcs", "ln1", "ln2", "ln3"}) {
            Jobs.db().saveCompanyPreference(Jobs.db().getDefaultCompanyId(), key, "");
        }
    }

    /** A visit today for a new customer, saved as the new-appointment screen saves it. */
    static long addVisit(String first, String last, String purpose, String category) {
        AppDatabase db = Jobs.db();
        CompanyInfo company = db.getDefaultCompany();
        Task visit = new Task();
        visit.setStartDate(Calendar.getInstance());
        visit.setTitle(purpose);
        visit.setCode(category);
        // The customer is built with id 0 and passed to insertProject inside the task; tests later
        // read its saved id back through loadProject(id).getItem().getId().
        visit.setItem(new Customer(0, first, last));
        // Status level 1 is looked up for the company and its value stored as the label;
        // visitDetailsAndNextVisit later expects the card editor to switch this to the id of level
        // 2.
        visit.setLabel(db.findStatus(company.getId(), 1).value);
        // The returned row id is the visit id that openVisit, loadProject and the intent extras in
        // the tests use.
        return db.insertProject(visit, company);
    }

    /** Home, then the appointment's row: the visit editor. */
    static VisitEditActivity openVisit(long id) {
        HomeActivity home = Jobs.home();
        // The list lives inside the frag_ptr_list container under Android's standard list id.
        ListView list = (ListView) home.findViewById(R.id.frag_ptr_list).findViewById(android.R.id.list);
        // Lets queued main-thread work run so the adapter holds the newly inserted visits before
        // the search.
        ShadowLooper.idleMainLooper();
        // Searches by adapter item id, since a row's position depends on every other visit in the
        // database.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == id) {
                list.performItemClick(list.getChildAt(i), i, id);
                return (VisitEditActivity) Jobs.follow(home);
            }
        }
        // Reached when no row carries this id, for instance for a deleted visit.
        throw new AssertionError("no appointment " + id);
    }

    static void click(View view) {
        view.performClick();
        // Idling after each click runs posted handlers and dialog setup, so callers can read the
        // outcome on the next line.
        ShadowLooper.idleMainLooper();
    }

    /** The visit editor on the given tab, as a tap on the tab strip does. */
    static void tab(Activity edit, int position) {
        ((ViewPager) edit.findViewById(R.id.pager)).setCurrentItem(position);
        // Positions count from 0; the tests use 4, the fifth page, to reach the schedule cards.
        ShadowLooper.idleMainLooper();
    }

    /** Hands the started activity's result back to the one that started it for a result. */
    static void returnResult(Activity from, Intent started, Activity done) {
        // The result code and data are read from the finished activity's shadow.
        ShadowActivity shadow = shadowOf(done);
        // receiveResult matches the started intent to its request and calls the starter's
        // onActivityResult with that code and data.
        shadowOf(from).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        // Lets the starter's refresh after the result finish before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Sets date, status, purpose and category on the visit card editor and saves. */
    static Activity editVisitCard(Activity edit, Calendar day, String purpose, String category) {
        // The intent the visit editor just started is reused to build the card editor, so it sees
        // the same extras as in the app.
        Intent started = Jobs.nextStarted(edit);
        // setup() takes the activity through create, start and resume, so its views exist.
        Activity card = Robolectric.buildActivity(CardEditActivity.class, started).setup().get();
        // Tapping the date field shows the picker fragment under the tag "date_picker".
        click(card.findViewById(R.id.visit_date));
        CalendarDatePickerDialog picker = (CalendarDatePickerDialog) ((FragmentActivity) card)
                .getSupportFragmentManager().findFragmentByTag("date_picker");
        // The day is set on the picker fragment directly rather than by tapping its calendar grid;
        // its done button then hands it back to the card.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(picker.getView().findViewById(com.doomonafireball.betterpickers.R.id.done));
        click(card.findViewById(R.id.visit_time));
        // The keys 9, 3, 0 and AM give the time that visitDetailsAndNextVisit checks as hour 9 and
        // minute 30.
        Jobs.pickTime(((FragmentActivity) card).getSupportFragmentManager(), "9", "3", "0", "AM");
        // The status row is tapped only when visible; item 1, the second entry of its list, is
        // chosen, which the test checks as status level 2.
        if (card.findViewById(R.id.block_status).getVisibility() == View.VISIBLE) {
            click(card.findViewById(R.id.block_status));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        }
        ((TextView) card.findViewById(R.id.visit_purpose)).setText(purpose);
        ((TextView) card.findViewById(R.id.visit_category)).setText(category);
        // Saving finishes the card editor with a result, which returnResult passes back to the
        // visit editor.
        click(card.findViewById(R.id.btn_save));
        returnResult(edit, started, card);
        return card;
    }

    /** Marks the app as bought (test code only): the database outlives a test, so the free limit may be reached. */
    static void register() {
        // Stores the expected hash under the registered key; commit writes synchronously, so the
        // next screen already reads the app as bought.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(BaseApplication.getKeyRegistered(), BaseApplication.getExpectedHash()).commit();
    }

    @Test
    public void visitDetailsAndNextVisit() {
        // This test saves a visit and then its next visit, so it registers to avoid the upgrade
        // screen.
        register();
        long id = addVisit("Ann", "Lee", "Checkup", "General");
        VisitEditActivity edit = openVisit(id);
        // The fifth tab holds the schedule cards tapped below.
        tab(edit, 4);
        // Tapping the date-and-time card makes the editor start the card editor that editVisitCard
        // picks up.
        click(edit.findViewById(R.id.card_schedule_datetime));
        Calendar day = Calendar.getInstance();
        // Two days before today, so the saved date clearly differs from the insert date.
        day.add(Calendar.DAY_OF_MONTH, -2);
        editVisitCard(edit, day, "Follow-up", "Dental");
        Task visit = Jobs.db().loadProject(id);
        assertEquals("Follow-up", visit.getTitle());
        assertEquals("Dental", visit.getCode());
        // Compares day of year only; the time is checked on the next lines.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), visit.getStartDate().get(Calendar.DAY_OF_YEAR));
        assertEquals(9, visit.getStartDate().get(Calendar.HOUR_OF_DAY));
        assertEquals(30, visit.getStartDate().get(Calendar.MINUTE));
        // The label is stored as the status row id in text form, so the expected value is that id
        // turned into a string.
        assertEquals(String.valueOf(Jobs.db().findStatusId(Jobs.db().getDefaultCompanyId(), 2)), visit.getLabel());

        // The "next" card starts the card editor for a follow-up visit tied to this one.
        click(edit.findViewById(R.id.card_schedule_datetime_next));
        // Nine days after the edited date, which is seven days after today.
        day.add(Calendar.DAY_OF_MONTH, 9);
        editVisitCard(edit, day, "Review", "Dental");
        // The follow-up is stored as a child of the first visit and found through it.
        Task next = Jobs.db().findChildProject(id);
        assertEquals("Review", next.getTitle());
        // A second tap on the next card edits the existing follow-up rather than adding another.
        click(edit.findViewById(R.id.card_schedule_datetime_next));
        editVisitCard(edit, day, "Second review", "Dental");
        assertEquals("Second review", Jobs.db().loadProject(next.getTaskId()).getTitle());
        // Exactly one child row proves no second follow-up was created.
        assertEquals(1, countChildren(id));
    }

    /** Picks an item of the activity's options menu. */
    static void menu(Activity activity, int id) {
        // Uses the options menu Robolectric captured when it was created and goes through
        // onMenuItemSelected, the same route a tap takes.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(id));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the positive button of the dialog fragment shown under the tag. */
    static void confirm(FragmentActivity activity, String tag) {
        // The dialog fragment is looked up by tag in the support fragment manager, so the tag must
        // match the one the screen shows it under.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The fragment's dialog is an AlertDialog, whose positive button is clicked and then the
        // looper is idled.
        click(((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void nextVisitNeedsUpgradeFromFiveVisits() {
        // One visit plus the four below makes five, the count at which the next card is meant to
        // ask for an upgrade.
        long id = addVisit("Ann", "Lee", "Checkup", "General");
        for (int i = 0; i < 4; i++) {
            addVisit("Bob", "Ray" + i, "Checkup", "");
        }
        VisitEditActivity edit = openVisit(id);
        tab(edit, 4);
        click(edit.findViewById(R.id.card_schedule_datetime_next));
        // Without registration the next card starts the Up screen instead of the card editor.
        assertEquals(Up.class.getName(), Jobs.nextStarted(edit).getComponent().getClassName());
        // The visit editor also finishes when it sends the user to Up.
        assertTrue(edit.isFinishing());

        // After registering, the same tap on a freshly opened editor starts the card editor.
        register();
        edit = openVisit(id);
        tab(edit, 4);
        click(edit.findViewById(R.id.card_schedule_datetime_next));
        assertEquals(CardEditActivity.class.getName(), Jobs.nextStarted(edit).getComponent().getClassName());
    }

    @Test
    public void deleteVisit() {
        long id = addVisit("Ann", "Lee", "Checkup", "General");
        VisitEditActivity edit = openVisit(id);
        Task visit = Jobs.db().loadProject(id);
        // The folder is worked out before the delete, since the visit row is gone afterwards.
        File folder = AppUtils.getProjectFolder(edit, Jobs.db().getDefaultCompanyId(), visit.getItem().getId(), id);
        menu(edit, R.id.menu_delete);
        // The delete menu only shows "delete_dialog"; the visit is removed once its positive
        // button is tapped.
        confirm(edit, "delete_dialog");
        assertNull(Jobs.db().loadProject(id));
        // Deleting a visit removes its folder on disk too.
        assertFalse(folder.exists());
        // After the delete the editor goes back to the home screen.
        assertEquals(HomeActivity.class.getName(), Jobs.nextStarted(edit).getComponent().getClassName());
    }

    @Test
    public void renameLabels() {
        long id = addVisit("Ann", "Lee", "Checkup", "General");
        VisitEditActivity edit = openVisit(id);
        menu(edit, R.id.menu_options);
        DialogFragment labels = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("labels_dialog");
        View form = labels.getView();
        // fields and names are parallel arrays: the singular and plural customer label, then the
        // three note labels.
        int[] fields = {R.id.label_customer, R.id.label_customers, R.id.label_notes_1, R.id.label_notes_2, R.id.label_notes_3};
        String[] names = {"Patient", "Patients", "Symptoms", "Findings", "Treatment"};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) form.findViewById(fields[i])).setText(names[i]);
        }
        click(form.findViewById(R.id.btn_save));
        // Saving asks a further confirmation under the tag "confirm"; accepting it sends the app
        // back home.
        confirm(edit, "confirm");
        assertEquals(HomeActivity.class.getName(), Jobs.nextStarted(edit).getComponent().getClassName());
        CompanyInfo company = Jobs.db().loadCompanyWithPreferences(Jobs.db().getDefaultCompanyId());
        // The plural label is saved under lcs among the default company's settings.
        assertEquals("Patients", company.getSetting("lcs"));

        // The editor is reopened, since the tab titles are read when its pager adapter is built.
        edit = openVisit(id);
        PagerAdapter tabs = ((ViewPager) edit.findViewById(R.id.pager)).getAdapter();
        for (int i = 0; i < 4; i++) {
            // Page 0 shows names[0] and page i shows names[i + 1]: 0 → Patient, 1 → Symptoms, 2 →
            // Findings, 3 → Treatment; the plural label is not a tab title.
            assertEquals(names[i == 0 ? 0 : i + 1], tabs.getPageTitle(i).toString());
        }
    }

    /** A second visit of the same customer, with a note and a fee, made as the visit screens make them. */
    static long addVisitWithNoteAndFee(long firstVisit, String purpose, String category) {
        AppDatabase db = Jobs.db();
        CompanyInfo company = db.getDefaultCompany();
        Task visit = new Task();
        visit.setStartDate(Calendar.getInstance());
        visit.setTitle(purpose);
        visit.setCode(category);
        // Reuses the first visit's customer, so both visits appear in that customer's history.
        visit.setItem(db.loadProject(firstVisit).getItem());
        visit.setLabel(db.findStatus(company.getId(), 1).value);
        long id = db.insertProject(visit, company);
        // pr_text1 is the first note column; updateProject finds the row by _id.
        ContentValues note = new ContentValues();
        note.put("_id", id);
        note.put("pr_text1", "Tooth ache");
        db.updateProject(note);
        // One line item whose total comes to 40, the amount the history's balance is checked
        // against.
        LineCalculation line = db.buildLineItem(1, 40, false, false, 0, 0, 0, false, false, null, null, true, 0, false);
        // The invoice records a transaction for the visit; visitHistoryShowsBalanceAfterPayment
        // finds it by tran_proj_id.
        db.insertInvoice(db.loadProject(id), company, null, "Consultation", "", company.getDiscountType(), line);
        return id;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void visitHistory() {
        long first = addVisit("Ann", "Lee", "Checkup", "General");
        long second = addVisitWithNoteAndFee(first, "Filling", "Dental");
        VisitEditActivity edit = openVisit(first);
        menu(edit, R.id.menu_history);
        FragmentActivity history = (FragmentActivity) Jobs.follow(edit);
        ExpandableListView list = history.findViewById(R.id.list);
        // One group per visit of the customer: the first and the second.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Group 0 holds the visit added second; its row joins category and purpose with " : ".
        View row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("Dental : Filling", text(row, R.id.visit_purpose));
        assertTrue(text(row, R.id.tran_balance).contains("40"));
        // The child row of a group holds the visit's notes.
        View notes = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("Tooth ache", text(notes, R.id.visit_note_1));
        // Long-pressing the second visit while the first is expanded opens the second visit's menu.
        list.expandGroup(0);
        // Converts group 1's packed position to its flat position in the now expanded list.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
        list.getOnItemLongClickListener().onItemLongClick(list, row, flat, 0);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_to_visit));
        // Group 1 is the first visit, so its menu's "to visit" opens that id.
        assertEquals(first, Jobs.nextStarted(history).getLongExtra("id", 0));

        // After the billing menu item the rows hide their transaction block.
        menu(history, R.id.menu_billing);
        row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.block_transaction).getVisibility());

        menu(history, R.id.menu_filter);
        // Filter item 2 leaves only the first visit's group, the General one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(first, list.getExpandableListAdapter().getGroupId(0));

        // row is still the view fetched before filtering, for the second visit, so its actions
        // target that visit.
        click(row.findViewById(R.id.btn_actions));
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_to_visit));
        Intent open = Jobs.nextStarted(history);
        assertEquals(second, open.getLongExtra("id", 0));
        // The same popup's print item starts the print screen.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_print));
        assertEquals(VisitPrintActivity.class.getName(), Jobs.nextStarted(history).getComponent().getClassName());
        menu(history, R.id.menu_print);
        // The history's print passes the category of the visit the filter left in place, as the
        // "vc" extra.
        assertEquals("General", Jobs.nextStarted(history).getStringExtra("vc"));
        menu(history, R.id.menu_add_visit);
        Intent add = Jobs.nextStarted(history);
        assertEquals(VisitAddActivity.class.getName(), add.getComponent().getClassName());
        // Adding a visit from the history passes the customer id as "cid".
        assertEquals(Jobs.db().loadProject(first).getItem().getId(), add.getLongExtra("cid", 0));
    }

    @Test
    public void visitHistoryShowsBalanceAfterPayment() {
        long first = addVisit("Ann", "Lee", "Checkup", "General");
        long second = addVisitWithNoteAndFee(first, "Filling", "Dental");
        // Looks up the transaction that the second visit's invoice recorded.
        Cursor tran = Jobs.db().getDatabase().query("transactions", new String[] {"_id"}, "tran_proj_id=?",
                new String[] {String.valueOf(second)}, null, null, null);
        tran.moveToFirst();
        // A payment of 15 against the fee of 40 should leave 25 owed.
        Jobs.db().insertPayment(Jobs.db().getDefaultCompany(), tran.getLong(0), 15, new java.util.Date(), "Cash", "");
        tran.close();
        VisitEditActivity edit = openVisit(first);
        menu(edit, R.id.menu_history);
        ExpandableListView list = ((FragmentActivity) Jobs.follow(edit)).findViewById(R.id.list);
        View row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        // The balance text is passed as the message so a failure shows what was displayed.
        assertTrue(text(row, R.id.tran_balance), text(row, R.id.tran_balance).contains("25"));
    }

    @Test
    public void visitHistoryListsVisitWithoutDate() {
        long first = addVisit("Ann", "Lee", "Checkup", "General");
        long second = addVisitWithNoteAndFee(first, "Filling", "Dental");
        ContentValues noDate = new ContentValues();
        noDate.put("_id", second);
        // The second visit's date is set to SQL NULL to check the history still lists it.
        noDate.putNull("pr_date");
        Jobs.db().updateProject(noDate);
        VisitEditActivity edit = openVisit(first);
        menu(edit, R.id.menu_history);
        ExpandableListView list = ((FragmentActivity) Jobs.follow(edit)).findViewById(R.id.list);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getExpandableListAdapter().getGroupView(i, false, null, list);
            if (list.getExpandableListAdapter().getGroupId(i) == second) {
                // A visit without a date shows an empty date field rather than being dropped.
                assertEquals("", text(row, R.id.visit_date));
            }
        }
    }

    static String html(Activity print) {
        // Lets the page load posted by the print screen run before it is read.
        ShadowLooper.idleMainLooper();
        WebView web = print.findViewById(R.id.content);
        // Returns the HTML last handed to loadDataWithBaseURL on the shadowed WebView.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void printAndEmailVisit() throws Exception {
        long first = addVisit("Ann", "Lee", "Checkup", "General");
        long id = addVisitWithNoteAndFee(first, "Filling", "Dental");
        VisitEditActivity edit = openVisit(id);
        menu(edit, R.id.menu_print);
        FragmentActivity print = (FragmentActivity) Jobs.follow(edit);
        assertTrue(html(print).contains("Tooth ache"));
        Task visit = Jobs.db().loadProject(id);
        // The print screen also writes the page as visit.html in the visit's folder.
        File file = new File(AppUtils.getProjectFolder(print, Jobs.db().getDefaultCompanyId(), visit.getItem().getId(), id), "visit.html");
        assertTrue(FileUtils.readFileToString(file, "UTF-8").contains("Filling"));

        click(print.findViewById(R.id.btn_print));
        Intent chooser = Jobs.nextStarted(print);
        // The print button starts a chooser whose inner intent views the saved file as HTML.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/html", view.getType());
        assertEquals(Uri.fromFile(file), view.getData());

        click(print.findViewById(R.id.btn_edit));
        // The edit button starts the template editor for a result; it is built from that intent.
        Intent started = Jobs.nextStarted(print);
        FragmentActivity editor = (FragmentActivity) Robolectric.buildActivity(TemplatePrintEditActivity.class, started).setup().get();
        ((TextView) editor.findViewById(R.id.tpl_footer_text)).setText("Thank you for coming");
        menu(editor, R.id.menu_save);
        // Returning the editor's result makes the print screen reload the page with the new
        // footer.
        returnResult(print, started, editor);
        assertTrue(html(print).contains("Thank you for coming"));

        click(print.findViewById(R.id.btn_tpl));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Choosing the email template from the template popup rebuilds the page with its heading.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_tplemail));
        assertTrue(html(print).contains("<h3>Your visit on"));

        click(print.findViewById(R.id.btn_email));
        DialogFragment options = (DialogFragment) print.getSupportFragmentManager().findFragmentByTag("email_options_dialog");
        // getRootView from a view inside the dialog gives the whole form, so each option can be
        // found.
        View form = options.getDialog().findViewById(R.id.email_to_customer).getRootView();
        click(form.findViewById(R.id.email_to_customer));
        click(form.findViewById(R.id.email_files_none));
        click(form.findViewById(R.id.btn_email));
        // Sending starts a chooser; its inner intent is the mailto send.
        Intent send = Jobs.nextStarted(print).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertTrue(print.isFinishing());
        // The chosen recipient and attachment scope are stored in default preferences for the next
        // email.
        assertEquals(RecipientType.TO_CUSTOMER, EmailOptionsDialog.readRecipient(PreferenceManager.getDefaultSharedPreferences(print)));
        assertEquals(AttachmentScope.NONE, EmailOptionsDialog.readFilter(PreferenceManager.getDefaultSharedPreferences(print)));
    }

    /** Opens the print screen of a visit on the given template and sends it with the given options. */
    static Intent send(long id, int templateTitle, int scope, int recipient) {
        // "vid" names the visit and "dtmp" the template by its title text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitPrintActivity.class)
                .putExtra("vid", id).putExtra("dtmp", RuntimeEnvironment.getApplication().getString(templateTitle));
        FragmentActivity print = Robolectric.buildActivity(VisitPrintActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        click(print.findViewById(R.id.btn_email));
        DialogFragment options = (DialogFragment) print.getSupportFragmentManager().findFragmentByTag("email_options_dialog");
        // The form's root is reached from its own send button, as in printAndEmailVisit.
        View form = options.getDialog().findViewById(R.id.btn_email).getRootView();
        click(form.findViewById(scope));
        click(form.findViewById(recipient));
        click(form.findViewById(R.id.btn_email));
        // Returns the send intent wrapped inside the started chooser.
        return Jobs.nextStarted(print).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The names of the files zipped into the email, or none when nothing is attached. */
    static Set<String> attached(Intent email) throws Exception {
        // A sorted set compares equal to the expected sets whatever order the zip lists its
        // entries in.
        Set<String> names = new TreeSet<>();
        Uri zip = email.getParcelableExtra(Intent.EXTRA_STREAM);
        // With no stream extra nothing is attached and the set stays empty.
        if (zip != null) {
            try (ZipFile file = new ZipFile(zip.getPath())) {
                for (ZipEntry entry : Collections.list(file.entries())) {
                    // File.getName drops any folder part of the entry name.
                    names.add(new File(entry.getName()).getName());
                }
            }
        }
        return names;
    }

    /**
     * Adds a file to the visit's files folder and a matching attachment row; shared is 1 for a
     * public file and 0 for a private one.
     */
    static void attach(Activity context, long id, String name, int shared) throws Exception {
        Task visit = Jobs.db().loadProject(id);
        File dir = AppUtils.getFilesFolder(context, Jobs.db().getDefaultCompanyId(), visit.getItem().getId(), id);
        File file = new File(dir, name);
        // The file's content is its own name, just so it is not empty.
        FileUtils.writeStringToFile(file, name, "UTF-8");
        ContentValues input = new ContentValues();
        input.put("att_co_id", Jobs.db().getDefaultCompanyId());
        // The attachment row keeps the path relative to the app, not the absolute path.
        input.put("att_path", AppUtils.toAppRelativePath(context, file.getPath()));
        input.put("att_type", 2);
        input.put("att_refid", id);
        input.put("att_reftype", "event");
        input.put("att_reftag", "pr_text1");
        input.put("pub", shared);
        Jobs.db().insertAttachment(input);
    }

    @Test
    public void eachScopeZipsItsAttachments() throws Exception {
        HomeActivity home = Jobs.home();
        long id = addVisit("Ann", "Lee", "Checkup", "General");
        attach(home, id, "shared.jpg", 1);
        attach(home, id, "private.jpg", 0);
        // Both templates must zip the same files for each scope.
        for (int template : new int[]{R.string.title_template_print, R.string.title_template_email}) {
            // All attaches both files, public only the shared one, none nothing.
            assertEquals(new TreeSet<>(Arrays.asList("private.jpg", "shared.jpg")),
                    attached(send(id, template, R.id.email_files_all, R.id.email_to_company)));
            assertEquals(Collections.singleton("shared.jpg"),
                    attached(send(id, template, R.id.email_files_public, R.id.email_to_company)));
            assertEquals(Collections.emptySet(),
                    attached(send(id, template, R.id.email_files_none, R.id.email_to_company)));
        }
    }

    @Test
    public void eachChoiceAddressesItsRecipients() {
        HomeActivity home = Jobs.home();
        long id = addVisit("Ann", "Lee", "Checkup", "General");
        ContentValues email = new ContentValues();
        // The customer's email is set on the entity row behind the visit's customer.
        email.put("_id", Jobs.db().loadProject(id).getItem().getId());
        email.put("en_email", "ann@example.com");
        Jobs.db().updateEntity(email);
        email = new ContentValues();
        email.put("co_email", "desk@example.com");
        Jobs.db().updateCompany(Jobs.db().getDefaultCompanyId(), email);
        int tpl = R.string.title_template_email;
        // The data is a mailto URI; its scheme-specific part is the recipient list.
        assertEquals("ann@example.com", send(id, tpl, R.id.email_files_none, R.id.email_to_customer).getData().getSchemeSpecificPart());
        assertEquals("desk@example.com", send(id, tpl, R.id.email_files_none, R.id.email_to_company).getData().getSchemeSpecificPart());
        // Both recipients are joined customer first, separated by ';'.
        assertEquals("ann@example.com;desk@example.com", send(id, tpl, R.id.email_files_none, R.id.email_to_both).getData().getSchemeSpecificPart());
        // The print template's page goes to the same recipients; its body is the page's text alone.
        tpl = R.string.title_template_print;
        assertEquals("ann@example.com", send(id, tpl, R.id.email_files_none, R.id.email_to_customer).getData().getSchemeSpecificPart());
        Intent both = send(id, tpl, R.id.email_files_none, R.id.email_to_both);
        assertEquals("ann@example.com;desk@example.com", both.getData().getSchemeSpecificPart());
        // The email body carries the page's text without its style markup.
        assertFalse(both.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("font-family"));
    }

    @Test
    public void historyPrintHoldsEveryVisitOfTheCategory() throws Exception {
        HomeActivity home = Jobs.home();
        long first = addVisit("Ann", "Lee", "Checkup", "General");
        ContentValues note = new ContentValues();
        note.put("_id", first);
        note.put("pr_text1", "Headache");
        Jobs.db().updateProject(note);
        addVisitWithNoteAndFee(first, "Filling", "Dental");
        long customer = Jobs.db().loadProject(first).getItem().getId();
        // "cid" with "vt" 2 asks the print screen for the customer's history rather than one
        // visit.
        Intent intent = new Intent(home, VisitPrintActivity.class).putExtra("cid", customer).putExtra("vt", 2)
                .putExtra("dtmp", home.getString(R.string.title_template_print));
        String html = html(Robolectric.buildActivity(VisitPrintActivity.class, intent).setup().get());
        assertTrue(html.contains("Headache") && html.contains("Tooth ache"));
        File file = new File(AppUtils.getCustomerFolder(home, Jobs.db().getDefaultCompanyId(), customer), "visithistory.html");
        // The shown page and the saved visithistory.html must match once trimmed.
        assertEquals(html.trim(), FileUtils.readFileToString(file, "UTF-8").trim());

        // Adding "vc" limits the history print to visits of that category.
        html = html(Robolectric.buildActivity(VisitPrintActivity.class, intent.putExtra("vc", "Dental")).setup().get());
        assertTrue(html.contains("Tooth ache"));
        assertFalse(html.contains("Headache"));
    }

    static int countChildren(long id) {
        // Counts visit rows whose pr_parent is the given visit, i.e. its follow-ups.
        Cursor c = Jobs.db().getDatabase().rawQuery("select _id from project where pr_parent=?", new String[]{"" + id});
        int n = c.getCount();
        c.close();
        return n;
    }
}
