/*
 * Robolectric tests that drive Home's appointments tab end to end. Visits are written straight
 * into AppDatabase and Home is started through Jobs. The helpers click views, pick popup and
 * dialog items, hand child results back and drag the list; the assertions then check the database
 * and the intents the app started. setUp makes paused AsyncTasks run on the calling thread, so
 * loads finish inside the click or idle that started them. The helpers answer, selectRange, popup,
 * pull and chooseOption idle the main looper, so a test can assert straight after calling one.
 */
package com.obtanor.atworkseries;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtanor.atworkseries.billing.Up;
import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.DateTimePickerFragment;
import com.obtanor.atworkseries.fragment.VisitHomeFragment;
import com.obtanor.atworkseries.model.CompanyInfo;
import com.obtanor.atworkseries.model.RecentItem;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.ui.HomeActivity;
import com.obtanor.atworkseries.ui.VisitAddActivity;
import com.obtanor.atworkseries.ui.VisitEditActivity;
import com.obtanor.atworkseries.ui.VisitHistoryActivity;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.util.DateRange;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B1-B8: the appointments tab of Home. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

    /**
     * FragmentPagerAdapter tags a page as "android:switcher:" plus the pager's view id plus its
     * position. Position 0 is the appointments page; the lookup returns null until the pager has
     * created that page.
     */
    static VisitHomeFragment tab(HomeActivity home) {
        return (VisitHomeFragment) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
    }

    /** Hands the result the child activity finished with back to the activity that started it. */
    static void answer(Activity parent, Activity child) {
        ShadowActivity s = shadowOf(child);
        // The child must already have called finish; otherwise there is no final result to hand
        // back.
        assertTrue(child.isFinishing());
        // receiveResult looks up the request code by the child's own starting intent and calls the
        // parent's onActivityResult. Idling afterwards runs any work that onActivityResult posts.
        shadowOf(parent).receiveResult(child.getIntent(), s.getResultCode(), s.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** In the date/time screen that the activity opened: picks the day(s), the time's keys if given, and saves. */
    static void pickDays(Activity parent, Calendar from, Calendar to, String... timeKeys) {
        Activity picker = Jobs.follow(parent);
        DateTimePickerFragment fragment = (DateTimePickerFragment) ((FragmentActivity) picker)
                .getSupportFragmentManager().findFragmentByTag("single_pane");
        // onDateSet is called directly on the fragment, bypassing the date dialog's buttons. The
        // from-date block is clicked first so the call applies to the from date.
        picker.findViewById(R.id.block_from_date).performClick();
        // Calendar.MONTH is zero-based, like the month that DatePicker's onDateSet receives, so it
        // is passed on unchanged.
        fragment.onDateSet(null, from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        // With no time keys, the from time stays as the picker set it.
        if (timeKeys.length > 0) {
            picker.findViewById(R.id.block_from_time).performClick();
            Jobs.pickTime(fragment.getChildFragmentManager(), timeKeys);
        }
        // A null end leaves the end date as the picker set it. Single-day callers such as the
        // reschedule test rely on this.
        if (to != null) {
            picker.findViewById(R.id.block_to_date).performClick();
            fragment.onDateSet(null, to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        }
        // Saving must finish the picker with its result, because answer asserts isFinishing.
        picker.findViewById(R.id.btn_save).performClick();
        answer(parent, picker);
    }

    /**
     * The view must be a TextView or a subclass such as EditText, or the cast fails. Unlike the
     * other helpers, this one does not idle the looper.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Tasks run at once. */
    @Before
    public void setUp() {
        // Runnable::run executes each AsyncTask synchronously on the thread that executes it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A visit for a new customer, written by the DB methods the new-appointment screen uses. */
    static long visit(String firstName, String purpose, Calendar date) {
        AppDatabase db = Jobs.db();
        CompanyInfo company = db.getDefaultCompany();
        // en_co_id ties the customer to the default company, the same company the visit is
        // inserted under below.
        ContentValues values = new ContentValues();
        values.put("en_fname", firstName);
        values.put("en_lname", "Doe");
        values.put("en_email", firstName.toLowerCase() + "@example.com");
        // Every customer gets this phone number, which the SMS and dial tests check as
        // sms:555-0101 and tel:555-0101.
        values.put("en_phone1", "555-0101");
        values.put("en_co_id", company.getId());
        Task task = new Task();
        // insertEntity returns the new row's id, and loadEntity reads the stored customer back so
        // the task holds it.
        task.setItem(db.loadEntity(db.insertEntity(values)));
        task.setTitle(purpose);
        task.setCode("");
        task.setStartDate(date);
        // The visit starts with the label of status 1, which getExtra later reports as "1"; the
        // status tests also expect "2" for done and "3" for canceled.
        task.setLabel(db.findStatus(company.getId(), 1).value);
        // The returned id is what the tests use to reload the visit and check its changes.
        return db.insertProject(task, company);
    }

    /**
     * Only hour and minute are set, so seconds and milliseconds keep their current values. Noon
     * keeps the moment well inside its day, clear of midnight range bounds; daysFromNow(7) is the
     * same weekday next week at 12:00.
     */
    static Calendar daysFromNow(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        date.set(Calendar.HOUR_OF_DAY, 12);
        date.set(Calendar.MINUTE, 0);
        return date;
    }

    static ListView list(HomeActivity home) {
        // This needs the tab fragment's view to exist, so Home must have created the appointments
        // page.
        return tab(home).getView().findViewById(android.R.id.list);
    }

    /** Each shown row's view, as the list binds it. */
    static List<View> rows(HomeActivity home) {
        ListView list = list(home);
        // The list carries header views, so its adapter is a HeaderViewListAdapter. Unwrapping it
        // skips the headers, so index i is the i-th visit.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView builds a fresh row for every position, including rows
            // scrolled off screen, so every bound visit is counted.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /** The customer names of the shown rows, sorted. */
    static List<String> names(HomeActivity home) {
        List<String> names = new ArrayList<>();
        for (View row : rows(home)) {
            names.add(((TextView) row.findViewById(R.id.visit_title)).getText().toString());
        }
        // Sorting makes the comparison independent of the order in which the list shows visits.
        Collections.sort(names);
        return names;
    }

    static void selectRange(HomeActivity home, int textId) {
        Spinner spinner = tab(home).getView().findViewById(R.id.filter_date);
        // The entry is found by its label's position in the spinner's string array. A label
        // missing from the array gives -1.
        spinner.setSelection(Arrays.asList(home.getResources().getStringArray(R.array.entries_appointments_date_filters))
                .indexOf(home.getString(textId)));
        // Idling lets the spinner's selection callback and the reload it triggers finish.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the date block of the only row and picks an item of the popup that opens. */
    static void popup(HomeActivity home, int itemId) {
        // Always uses the first row, so callers need the wanted visit shown first, usually as the
        // only one.
        rows(home).get(0).findViewById(R.id.date_block).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Fails early if the action is hidden for the visit's current status.
        assertTrue(menu.getMenu().findItem(itemId).isVisible());
        // The popup's click listener is invoked directly, as a real menu tap would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    /** Drags the view down from its top and lets go, as a pull to refresh does. */
    static void pull(View view) {
        // All events share one timestamp. The drag goes from y=10 to y=800 in 5-pixel steps, which
        // is 158 move events, before lifting.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 15; y <= 800; y += 5) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Picks an item of the options dialog that the last popup action showed. */
    static void chooseOption(int position) {
        // Takes the most recent dialog of any kind; the cast fails if it is not an AlertDialog.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(position);
        ShadowLooper.idleMainLooper();
    }

    /** The intent that the chooser the app started wraps. */
    static Intent chosen(Activity activity) {
        // The app must have wrapped its intent in an ACTION_CHOOSER intent; the real intent
        // travels in EXTRA_INTENT.
        Intent chooser = Jobs.nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void listFiltersByTextAndEveryDateRangeAndRefreshes() {
        // The visits fall today, in a week and 800 days ahead, so the ranges select different
        // subsets and 800 days lies beyond this year.
        visit("Ann", "Checkup", daysFromNow(0));
        visit("Bob", "Follow-up", daysFromNow(7));
        visit("Cid", "Review", daysFromNow(800));
        HomeActivity home = Jobs.home();
        // Every range entry shows the visits that fall between its bounds.
        int[] entries = {R.string.today, R.string.this_week, R.string.next_week, R.string.this_month,
                R.string.next_month, R.string.this_year};
        // Keys are in the same order as entries, so each expected subset comes from DateRange's
        // own bounds for that entry.
        String[] keys = {"today", "w+0", "w+1", "m+0", "m+1", "y+0"};
        for (int i = 0; i < entries.length; i++) {
            selectRange(home, entries[i]);
            Date[] range = new DateRange(keys[i]).resolveRange();
            List<String> expected = new ArrayList<>();
            for (int days : new int[]{0, 7, 800}) {
                Date date = daysFromNow(days).getTime();
                // Both bounds are inclusive. For "today", only Ann at noon today passes; Bob
                // passes for w+1 or m+0 depending on the current date.
                if (!date.before(range[0]) && !date.after(range[1])) {
                    expected.add(days == 0 ? "Ann Doe" : days == 7 ? "Bob Doe" : "Cid Doe");
                }
            }
            // The key is the assertion message, naming the range that failed.
            assertEquals(keys[i], expected, names(home));
        }
        selectRange(home, R.string.all);
        assertEquals(3, names(home).size());

        EditText filter = tab(home).getView().findViewById(R.id.filter_text);
        // "follow" appears in neither customer name, so the match must come from Bob's purpose,
        // Follow-up, regardless of case.
        filter.setText("follow");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Bob Doe"), names(home));

        // Other: the pick button opens a range picker whose result filters the list.
        filter.setText("");
        // The text filter is empty again, so only the picked dates narrow the list.
        selectRange(home, R.string.other);
        View pick = tab(home).getView().findViewById(R.id.btn_pick_date);
        assertEquals(View.VISIBLE, pick.getVisibility());
        pick.performClick();
        // A range from 799 to 800 days ahead catches only Cid at noon on day 800.
        pickDays(home, daysFromNow(799), daysFromNow(800));
        assertEquals(Arrays.asList("Cid Doe"), names(home));

        // Pull to refresh shows a visit added meanwhile.
        visit("Dee", "Review", daysFromNow(800));
        // Dee is also on day 800 and shows only after the refresh, so the count goes from one to
        // two. The drag is sent to the list's grandparent.
        pull((View) list(home).getParent().getParent());
        assertEquals(2, names(home).size());
    }

    @Test
    public void newAppointmentWritesVisitAndOpensEditor() {
        HomeActivity home = Jobs.home();
        // The add button inside the tab; the other new-appointment test uses the options menu
        // instead.
        tab(home).getView().findViewById(R.id.btn_add).performClick();
        Activity add = Jobs.follow(home);
        assertEquals(VisitAddActivity.class, add.getClass());

        add.findViewById(R.id.card_schedule_datetime).performClick();
        Calendar day = Calendar.getInstance();
        // Only year, month and day are set here; the time comes from the keys passed to pickDays.
        day.set(2030, Calendar.MARCH, 14);
        // Keys 1, 0, 3, 0 and AM give 10:30 in the morning, the hour and minute asserted below.
        pickDays(add, day, null, "1", "0", "3", "0", "AM");

        add.findViewById(R.id.visit_customer_name).performClick();
        // The customer field opens a customer screen, whose saved name is returned to the add
        // screen through answer.
        Activity card = Jobs.follow(add);
        type(card, R.id.customer_fname, "Mary");
        type(card, R.id.customer_lname, "Smith");
        card.findViewById(R.id.btn_save).performClick();
        answer(add, card);

        type(add, R.id.visit_purpose, "Checkup");
        type(add, R.id.visit_category, "Routine");
        // Saving writes the visit and starts the editor with the new visit's id in the "id" extra.
        shadowOf(add).clickMenuItem(R.id.menu_save);

        Intent edit = Jobs.nextStarted(add);
        assertEquals(VisitEditActivity.class.getName(), edit.getComponent().getClassName());
        // A missing extra would read as id 0.
        Task visit = Jobs.db().loadProject(edit.getLongExtra("id", 0));
        assertEquals("Checkup", visit.getTitle());
        assertEquals("Routine", visit.getCode());
        assertEquals(2030, visit.getStartDate().get(Calendar.YEAR));
        assertEquals(14, visit.getStartDate().get(Calendar.DAY_OF_MONTH));
        assertEquals(10, visit.getStartDate().get(Calendar.HOUR_OF_DAY));
        assertEquals(30, visit.getStartDate().get(Calendar.MINUTE));
        assertEquals("Mary", visit.getItem().getFirstName());
        assertEquals("Smith", visit.getItem().getLastName());
    }

    @Test
    public void rowPopupReschedulesAndMarksDone() {
        long id = visit("Ann", "Checkup", daysFromNow(0));
        HomeActivity home = Jobs.home();
        // Choosing All makes the visit show regardless of the default date filter.
        selectRange(home, R.string.all);
        popup(home, R.id.menu_reschedule);
        Calendar day = daysFromNow(1);
        pickDays(home, day, null);
        // Only the day of the year is compared, because the picked time is not set.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), Jobs.db().loadProject(id).getStartDate().get(Calendar.DAY_OF_YEAR));

        popup(home, R.id.menu_done);
        // "2" is the stored status of a done visit.
        assertEquals("2", Jobs.db().loadProject(id).getExtra());
        // A finished visit offers sending instead of the pending actions.
        rows(home).get(0).findViewById(R.id.date_block).performClick();
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_cancel).isVisible());
        // popup also asserts that send is now visible before tapping it.
        popup(home, R.id.menu_sendvisit);
    }

    @Test
    public void reminderByEmailAndSmsCarriesMergedTemplate() {
        Calendar date = daysFromNow(0);
        visit("Ann", "Checkup", date);
        ContentValues office = new ContentValues();
        // co_name2 and co_phone are the office values that end the merged SMS text.
        office.put("co_name2", "Lee Clinic");
        office.put("co_phone", "555-0100");
        Jobs.db().updateCompany(Jobs.db().getDefaultCompany().getId(), office);
        HomeActivity home = Jobs.home();
        popup(home, R.id.menu_remind);
        // In the reminder options, position 0 is email and position 1 is SMS.
        chooseOption(0);
        Intent email = chosen(home);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // For a mailto: URI, the scheme-specific part is the bare address.
        assertEquals("ann@example.com", email.getData().getSchemeSpecificPart());
        String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.startsWith("Dear Ann,"));
        // No "{" left in the body means every placeholder was replaced.
        assertFalse(body, body.contains("{"));

        popup(home, R.id.menu_remind);
        chooseOption(1);
        Intent sms = chosen(home);
        assertEquals("sms:555-0101", sms.getData().toString());
        // The type 3 template, merged with the visit's, customer's and office's values.
        assertEquals("Reminder: Ann, your appointment is on "
                + AppUtils.formatDate(Jobs.db().getDefaultCompany(), date.getTime()) + " at "
                + DateFormat.getTimeInstance(DateFormat.SHORT).format(date.getTime()) + ". Lee Clinic 555-0100\n",
                sms.getStringExtra("sms_body"));
    }

    @Test
    public void reminderDialogSurvivesRecreation() {
        visit("Ann", "Checkup", daysFromNow(0));
        // Home as Jobs.home() starts it, built again to keep its controller.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, Jobs.home().getIntent()).setup();
        popup(controller.get(), R.id.menu_remind);
        // recreate destroys and rebuilds Home, so controller.get() now returns the new instance.
        // The options dialog must come back, because chooseOption uses the latest dialog.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        chooseOption(0);
        assertEquals("ann@example.com", chosen(controller.get()).getData().getSchemeSpecificPart());
    }

    @Test
    public void sendVisitEmailsSharedAttachmentsZippedOrTextsSummary() throws Exception {
        long id = visit("Ann", "Checkup", daysFromNow(0));
        AppDatabase db = Jobs.db();
        // Status type 2 marks the visit done, the state in which sending is offered.
        db.updateProjectStatusType(db.getDefaultCompany().getId(), id, 2);
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(AppUtils.getAppFolder(context), "pic_1.jpg");
        FileUtils.writeStringToFile(photo, "photo", "UTF-8");
        ContentValues values = new ContentValues();
        values.put("att_co_id", db.getDefaultCompany().getId());
        // The stored path is relative to the app folder, as toAppRelativePath makes it.
        values.put("att_path", AppUtils.toAppRelativePath(context, photo.getPath()));
        // att_type 2 and att_refid link the photo to the visit. With pub set to 1, it is expected
        // inside the emailed zip.
        values.put("att_type", 2);
        values.put("att_refid", id);
        values.put("pub", 1);
        db.insertAttachment(values);

        HomeActivity home = Jobs.home();
        popup(home, R.id.menu_sendvisit);
        chooseOption(0);
        Intent email = chosen(home);
        assertEquals("ann@example.com", email.getData().getSchemeSpecificPart());
        Uri zip = email.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri's path must open directly as a local zip file.
        ZipFile file = new ZipFile(zip.getPath());
        assertTrue(Collections.list(file.entries()).toString().contains("pic_1.jpg"));
        file.close();

        popup(home, R.id.menu_sendvisit);
        chooseOption(1);
        Intent sms = chosen(home);
        String text = sms.getStringExtra("sms_body");
        assertTrue(text, text.startsWith("Ann, your visit on "));
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The SMS text must also have been put on the clipboard.
        assertEquals(text, clipboard.getText().toString());
    }

    @Test
    public void calendarInsertCarriesVisitTimeAndTitle() {
        Calendar date = daysFromNow(0);
        visit("Ann", "Checkup", date);
        HomeActivity home = Jobs.home();
        popup(home, R.id.menu_calendar);
        Intent event = Jobs.nextStarted(home);
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        // Both times are compared in whole minutes, so the seconds and milliseconds left by
        // daysFromNow cannot break the match.
        assertEquals(date.getTimeInMillis() / 60000, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) / 60000);
        assertEquals("Ann Doe: Checkup", event.getStringExtra(CalendarContract.Events.TITLE));
    }

    @Test
    public void longPressCallsOpensCustomerAndHistory() {
        long id = visit("Ann", "Checkup", daysFromNow(0));
        HomeActivity home = Jobs.home();
        ListView list = list(home);
        List<Intent> started = new ArrayList<>();
        // The context items in order are call, open customer and history; each pass opens a fresh
        // menu.
        for (int item = 0; item < 3; item++) {
            // Child 0 is the pull-to-refresh header; the visit's row is child 1.
            assertTrue(list.showContextMenuForChild(list.getChildAt(1)));
            chooseOption(item);
            started.add(Jobs.nextStarted(home));
        }
        // The dial intent is wrapped in a chooser, so it is read from EXTRA_INTENT.
        Intent dial = started.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0101", dial.getData().toString());
        assertEquals(CustomerViewActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals(VisitHistoryActivity.class.getName(), started.get(2).getComponent().getClassName());
    }

    @Test
    public void recentRecordsListOpenAndClear() {
        long id = visit("Ann", "Checkup", daysFromNow(0));
        HomeActivity home = Jobs.home();
        // Position 1 skips the header at position 0, and the visit's id is passed as the row id.
        list(home).performItemClick(null, 1, id);
        Jobs.follow(home);
        // A fresh Home is needed so its options menu is built after a recent record exists.
        home = Jobs.home();
        // The recent item shows once a record was visited.
        RoboMenu menu = new RoboMenu(home);
        // Building the menu into a RoboMenu lets the test read each item's visibility.
        assertTrue(home.onCreateOptionsMenu(menu));
        assertTrue(menu.findItem(R.id.menu_recent).isVisible());
        shadowOf(home).clickMenuItem(R.id.menu_recent);
        Activity recent = Jobs.follow(home);
        ListView records = recent.findViewById(R.id.list);
        assertEquals(1, records.getAdapter().getCount());
        // Position 0 is the one recorded visit.
        records.performItemClick(null, 0, 0);
        Intent open = Jobs.nextStarted(recent);
        assertEquals(VisitEditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getLongExtra("id", 0));

        home = Jobs.home();
        shadowOf(home).clickMenuItem(R.id.menu_recent);
        recent = Jobs.follow(home);
        recent.findViewById(R.id.btn_clear).performClick();
        assertTrue(recent.isFinishing());
        // Clearing must finish the screen and leave no recent records for the default company.
        assertTrue(RecentItem.loadRecent(PreferenceManager.getDefaultSharedPreferences(recent),
                Jobs.db().getDefaultCompany().getId()).isEmpty());
    }

    @Test
    public void clearingRecentRecordsKeepsThoseOfOtherPractices() {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The two records are saved under company ids 1 and 10.
        RecentItem.saveRecent(prefs, new RecentItem("5", "customer", "Ann", "Patient", new Date()), 1);
        RecentItem.saveRecent(prefs, new RecentItem("6", "customer", "Bob", "Patient", new Date()), 10);
        RecentItem.clearRecent(prefs, 1);
        assertTrue(RecentItem.loadRecent(prefs, 1).isEmpty());
        assertEquals(1, RecentItem.loadRecent(prefs, 10).size());
    }

    @Test
    public void dateRangeKeysOfTheSpinnerResolveToWholeDays() {
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        String[] keys = {"today", "w+0", "w+1", "m+0", "m+1", "y+0"};
        for (String key : keys) {
            Date[] range = new DateRange(key).resolveRange();
            from.setTime(range[0]);
            to.setTime(range[1]);
            // Hour, minute and second are never negative, so their sum is 0 only if all three are
            // 0.
            assertEquals(key, 0, from.get(Calendar.HOUR_OF_DAY) + from.get(Calendar.MINUTE) + from.get(Calendar.SECOND));
            // The end is 23:xx:59.999; minutes are not checked here.
            assertEquals(key, 23, to.get(Calendar.HOUR_OF_DAY));
            assertEquals(key, 59, to.get(Calendar.SECOND));
            assertEquals(key, 999, to.get(Calendar.MILLISECOND));
            if (key.startsWith("w")) {
                // Weeks run Monday to Sunday, the next week right after this one.
                assertEquals(key, Calendar.MONDAY, from.get(Calendar.DAY_OF_WEEK));
                assertEquals(key, Calendar.SUNDAY, to.get(Calendar.DAY_OF_WEEK));
                // Only w+1 starts after now, since w+0 begins on this week's Monday at midnight.
                assertEquals(key, key.equals("w+1"), range[0].after(new Date()));
            } else if (key.startsWith("m")) {
                assertEquals(key, 1, from.get(Calendar.DAY_OF_MONTH));
                // The end is the month's actual last day, for example 28 or 29 in February.
                assertEquals(key, to.getActualMaximum(Calendar.DAY_OF_MONTH), to.get(Calendar.DAY_OF_MONTH));
            } else if (key.equals("y+0")) {
                assertEquals(Calendar.JANUARY, from.get(Calendar.MONTH));
                assertEquals(1, from.get(Calendar.DAY_OF_MONTH));
                assertEquals(Calendar.DECEMBER, to.get(Calendar.MONTH));
                assertEquals(31, to.get(Calendar.DAY_OF_MONTH));
            } else {
                // Only "today" reaches here: its start and end lie on the same day.
                assertEquals(from.get(Calendar.DAY_OF_YEAR), to.get(Calendar.DAY_OF_YEAR));
            }
        }
        // A custom range keeps the picked times.
        Date[] custom = new DateRange(DateRange.buildKey(1000L, 2000L)).resolveRange();
        assertEquals(1000L, custom[0].getTime());
        assertEquals(2000L, custom[1].getTime());
    }

    @Test
    public void cancelAndRescheduleChangeTheStatus() {
        long id = visit("Ann", "Checkup", daysFromNow(0));
        HomeActivity home = Jobs.home();
        popup(home, R.id.menu_cancel);
        // "3" is the stored status of a canceled visit.
        assertEquals("3", Jobs.db().loadProject(id).getExtra());
        // A canceled visit still shows in the list.
        assertEquals("Ann Doe", names(home).get(0));
        // A canceled visit can be moved again, and moving it makes it pending.
        popup(home, R.id.menu_reschedule);
        Activity picker = Jobs.follow(home);
        // Saving without picking anything keeps the date, yet the status still returns to "1".
        picker.findViewById(R.id.btn_save).performClick();
        answer(home, picker);
        assertEquals("1", Jobs.db().loadProject(id).getExtra());
    }

    @Test
    public void newAppointmentNeedsCustomerAndPurpose() {
        HomeActivity home = Jobs.home();
        // The options menu is another way into the add screen.
        shadowOf(home).clickMenuItem(R.id.menu_add);
        Activity add = Jobs.follow(home);
        type(add, R.id.visit_purpose, "Checkup");
        shadowOf(add).clickMenuItem(R.id.menu_save);
        ShadowLooper.idleMainLooper();
        // Saving without a customer shows this message in an alert, starts nothing and keeps the
        // screen open.
        assertEquals(add.getString(R.string.msg_patient_is_required),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNull(Jobs.nextStarted(add));
        assertFalse(add.isFinishing());
    }

    @Test
    public void newAppointmentAfterTrialAsksToUpgrade() {
        // Five visits already exist before the add screen opens.
        for (int i = 0; i < 5; i++) {
            visit("Ann" + i, "Checkup", daysFromNow(i));
        }
        HomeActivity home = Jobs.home();
        tab(home).getView().findViewById(R.id.btn_add).performClick();
        Activity add = Jobs.follow(home);
        // With that many visits, the add screen finishes at once and starts the activity asserted
        // below instead of showing the form.
        assertTrue(add.isFinishing());
        assertEquals(Up.class.getName(), Jobs.nextStarted(add).getComponent().getClassName());
    }

    @Test
    public void aPickedDateRangeCoversWholeDays() {
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        // Both fromdate and todate are noon of the same day.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.obtanor.atworkseries.ui.DateTimeInputActivity.class)
                .putExtra("type", 2).putExtra("fromdate", noon.getTimeInMillis()).putExtra("todate", noon.getTimeInMillis());
        Activity picker = org.robolectric.Robolectric.buildActivity(com.obtanor.atworkseries.ui.DateTimeInputActivity.class, intent).setup().get();
        // Saving unchanged must widen the range to 00:00:00 and 23:59 of that same day.
        picker.findViewById(R.id.btn_save).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(result.getLongExtra("fromdate", 0));
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(result.getLongExtra("todate", 0));
        assertEquals(0, from.get(Calendar.HOUR_OF_DAY) + from.get(Calendar.MINUTE) + from.get(Calendar.SECOND));
        assertEquals(23, to.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, to.get(Calendar.MINUTE));
        assertEquals(noon.get(Calendar.DAY_OF_YEAR), from.get(Calendar.DAY_OF_YEAR));
        assertEquals(noon.get(Calendar.DAY_OF_YEAR), to.get(Calendar.DAY_OF_YEAR));
    }
}
