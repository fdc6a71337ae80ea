/*
 * Exercises the customer screens under Robolectric: the Customers tab list with its search and row
 * actions, the add and edit cards, contact import, activation and deletion together with
 * sub-customers, choosing a parent, and saving notes as a template. Customers are seeded through
 * the database helper. Screens started for a result are built by open(), which records each one's
 * request code in a static map; deliver() later uses that code to hand the finished screen's
 * result back to its host, as the system would. PhoneBook is registered under the contacts
 * authority and answers the app's contact queries from an in-memory SQLite database.
 */
package com.obtanor.atworkseries;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.richedit.RichEditText;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.CustomerListFragment;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.ui.HomeActivity;
import com.obtanor.atworkseries.ui.TemplateEditActivity;
import com.obtanor.atworkseries.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1–C8: customers listed, added, imported, viewed and edited, (de)activated, deleted, nested. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

    /** Home's Customers tab. */
    static CustomerListFragment customersTab(HomeActivity home) {
        // Index 1 is the Customers tab. Its fragment is found by the "android:switcher:<pager
        // id>:<position>" tag that FragmentPagerAdapter gives its pages.
        home.getActionBar().selectTab(home.getActionBar().getTabAt(1));
        ShadowLooper.idleMainLooper();
        return (CustomerListFragment) home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1");
    }

    /** A customer made by the database method that adding one (C2) uses. */
    static long addCustomer(Activity any, String first, String last, String phone, String email, Long parent) {
        // Fills the entity columns directly: the company id from the activity's settings, first
        // and last name, the full name joined with one space, phone and email as given (null stays
        // null), and a parent only when one is passed.
        ContentValues values = new ContentValues();
        values.put("en_co_id", ((BaseActivity) any).appSettings.getCompanyId());
        values.put("en_fname", first);
        values.put("en_lname", last);
        values.put("en_name", first + " " + last);
        values.put("en_phone1", phone);
        values.put("en_email", email);
        if (parent != null) {
            values.put("en_parent", parent);
        }
        // Returns the new customer's id, which tests then look for among list adapter ids.
        return Jobs.db().insertEntity(values);
    }

    /** The request code each opened activity was started with. */
    private static final Map<Activity, Integer> requests = new HashMap<>();

    /** Builds and shows the activity that host started last for a result. */
    static Activity open(Activity host) {
        // Idles first so that a start queued by the preceding click has happened; the assertion
        // names the host when nothing was started for a result.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(host.getClass().getSimpleName() + " started nothing for a result", request);
        try {
            // The activity class is loaded by name from the started intent and built with that
            // intent. A missing class becomes an AssertionError, so the test fails.
            Class<? extends Activity> type = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity next = Robolectric.buildActivity(type, request.intent).setup().get();
            ShadowLooper.idleMainLooper();
            // The request code is kept against the new activity, so deliver() can return its
            // result under the code the host asked with.
            requests.put(next, request.requestCode);
            return next;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished child's result back to host. */
    static void deliver(Activity host, Activity child) {
        // Only a finished child, one that saved or picked, has a result to return; the host then
        // gets that result code and intent through onActivityResult.
        assertTrue(child.isFinishing());
        shadowOf(host).callOnActivityResult(requests.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a view that opens an editor for a result and returns the editor. */
    static Activity editCard(Activity host, View clicked) {
        clicked.performClick();
        return open(host);
    }

    static void save(Activity host, Activity card) {
        // Saving must finish the card, which deliver() checks, before the card's result reaches
        // the host.
        card.findViewById(R.id.btn_save).performClick();
        deliver(host, card);
    }

    static int rows(CustomerListFragment list) {
        return ((ListView) list.getView().findViewById(R.id.list)).getAdapter().getCount();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void c1BrowseSearchAndRowActions() {
        HomeActivity home = Jobs.home();
        // Ann has a phone and an email, Bob has neither; Bob is then marked inactive through
        // values().
        long ann = addCustomer(home, "Ann", "Quill", "555-0101", "ann@example.com", null);
        long bob = addCustomer(home, "Bob", "Quill", null, null, null);
        Jobs.db().updateEntityWithChildren(values(bob, "isinactive", true));
        CustomerListFragment list = customersTab(home);
        // Both customers share the last name, but inactive customers are hidden at first, so
        // "quill" matches only Ann.
        type(list.getView(), R.id.searchbox, "quill");
        assertEquals(1, rows(list));
        // The menu item shows inactive customers too, giving 2 rows. Bob's row is found by its
        // adapter id and must read "Inactive".
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_show_active_inactive));
        assertEquals(2, rows(list));
        ListView all = list.getView().findViewById(R.id.list);
        for (int i = 0; i < 2; i++) {
            if (all.getAdapter().getItemId(i) == bob) {
                assertEquals("Inactive", text(all.getAdapter().getView(i, null, all), R.id.customer_status));
            }
        }
        // Searching by phone number matches Ann alone, which puts her row at position 0 for the
        // button checks below.
        type(list.getView(), R.id.searchbox, "555-0101");
        assertEquals(1, rows(list));

        ListView view = list.getView().findViewById(R.id.list);
        ListAdapter adapter = view.getAdapter();
        View row = adapter.getView(0, null, view);
        row.findViewById(R.id.btn_call).performClick();
        // The started intent carries the dial intent inside its EXTRA_INTENT extra, which is read
        // out and checked.
        Intent dial = Jobs.nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0101", dial.getDataString());
        row.findViewById(R.id.btn_email).performClick();
        Intent mail = Jobs.nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address is checked as the scheme-specific part of the intent's data URI.
        assertEquals("ann@example.com", mail.getData().getSchemeSpecificPart());

        // Tapping the row opens the customer's view with the id in the "cid" extra.
        view.performItemClick(row, 0, ann);
        Intent open = Jobs.nextStarted(home);
        assertEquals(CustomerViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ann, open.getLongExtra("cid", 0));

        // Each long press opens a new list dialog, in which item 0 starts VisitAddActivity and
        // item 1 starts VisitHistoryActivity, so the press is repeated for the second choice.
        view.getOnItemLongClickListener().onItemLongClick(view, row, 0, ann);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        assertEquals("com.obtanor.atworkseries.ui.VisitAddActivity", Jobs.nextStarted(home).getComponent().getClassName());
        view.getOnItemLongClickListener().onItemLongClick(view, row, 0, ann);
        ShadowLooper.idleMainLooper();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(1);
        assertEquals("com.obtanor.atworkseries.ui.VisitHistoryActivity", Jobs.nextStarted(home).getComponent().getClassName());
    }

    static ContentValues values(long id, String key, Object value) {
        // Builds an update row of _id plus one column. Boolean values go in as booleans and
        // anything else is cast to String, so a value of any other type throws ClassCastException.
        ContentValues values = new ContentValues();
        values.put("_id", id);
        if (value instanceof Boolean) {
            values.put(key, (Boolean) value);
        } else {
            values.put(key, (String) value);
        }
        return values;
    }

    @Test
    public void c2AddCustomerOpensItsView() {
        HomeActivity home = Jobs.home();
        CustomerListFragment list = customersTab(home);
        // The add menu item starts the customer card for a result. Once the card is saved and its
        // result delivered, Home starts the new customer's view, which Jobs.follow returns.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        Activity card = open(home);
        type(card.getWindow().getDecorView(), R.id.customer_fname, "Cleo");
        type(card.getWindow().getDecorView(), R.id.customer_lname, "Park");
        save(home, card);

        Activity view = Jobs.follow(home);
        assertTrue(view instanceof CustomerViewActivity);
        assertEquals("Cleo Park", view.getActionBar().getTitle());
        // The customer is loaded by the id in the view's "cid" extra, to check that the last name
        // was stored.
        Customer stored = Jobs.db().loadEntity(view.getIntent().getLongExtra("cid", 0));
        assertEquals("Park", stored.getLastName());
    }

    /** A customer's screen, opened by tapping its row on the Customers tab. */
    static CustomerViewActivity openView(HomeActivity home, long id) {
        CustomerListFragment list = customersTab(home);
        // onResume is called by hand so the list queries again and shows customers added since the
        // tab was built.
        list.onResume();
        ListView view = list.getView().findViewById(R.id.list);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (view.getAdapter().getItemId(i) == id) {
                // Clicks with a null view, passing the row's position and id, and follows the view
                // that Home starts; if no row matches, the AssertionError below ends the test.
                view.performItemClick(null, i, id);
                return (CustomerViewActivity) Jobs.follow(home);
            }
        }
        throw new AssertionError("no row " + id);
    }

    static Fragment page(CustomerViewActivity view, int position) {
        // Switching the pager and idling creates the page's fragment, which is then found by the
        // pager's switcher tag for that position.
        view.viewPager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        return view.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** Clicks yes on the dialog shown last. */
    static void confirm() {
        // Idles first so the dialog to confirm has been shown and is the latest one, then again so
        // the work started by the positive button runs.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void c3ImportContactTwiceMakesOneCustomer() {
        // Registering PhoneBook under ContactsContract.AUTHORITY makes the app's contact queries
        // during import read its tables.
        PhoneBook book = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        long contact = book.add("Dana Cruz", "Dana", "Cruz", "555-0201", "555-0202", "dana@example.com", "2 Oak Road");
        HomeActivity home = Jobs.home();
        CustomerListFragment list = customersTab(home);
        // The same contact is imported twice through two fresh cards. Each card must finish, yet
        // the search below finds only one customer.
        for (int i = 0; i < 2; i++) {
            list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
            Activity card = open(home);
            importContact(card, contact);
            assertTrue(card.isFinishing());
        }
        type(list.getView(), R.id.searchbox, "Cruz");
        assertEquals(1, rows(list));
        // The single match's adapter id loads the stored customer. Its fields come from the
        // contact: the two phone rows fill phone1 and phone2, the email row fills the email, and
        // the postal row fills the address.
        Customer dana = Jobs.db().loadEntity(((ListView) list.getView().findViewById(R.id.list)).getAdapter().getItemId(0));
        assertEquals("Dana Cruz", dana.getFullName());
        assertEquals("555-0201", dana.getPhone1());
        assertEquals("555-0202", dana.getPhone2());
        assertEquals("dana@example.com", dana.getEmail());
        assertEquals("2 Oak Road", dana.getAddress());

        // The customer picker's contacts button returns the customer already made from the contact.
        CustomerViewActivity view = openView(home, dana.getId());
        // Opens the name card from the info page and then the parent picker on it. Importing the
        // same contact there returns the customer already made from it, which the card shows by
        // name.
        Activity card = editCard(view, page(view, 0).getView().findViewById(R.id.customer_info_block));
        card.findViewById(R.id.customer_sub_id).performClick();
        Activity picker = open(card);
        importContact(picker, contact);
        deliver(card, picker);
        assertEquals("Dana Cruz", text(card.getWindow().getDecorView(), R.id.customer_sub_id));
    }

    /** The name card's contacts button: the phone book is asked for a contact and the pick is imported. */
    static void importContact(Activity card, long contact) {
        // The contacts button opens a picker activity for a result, and that picker starts an
        // ACTION_PICK request. The test answers the request by hand with the contacts content URI
        // plus the contact id.
        card.findViewById(R.id.btn_contacts).performClick();
        Activity picker = open(card);
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(picker).callOnActivityResult(pick.requestCode, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact)));
        // The picker's own result is then handed back to the card.
        deliver(card, picker);
    }

    @Test
    public void contactMatchedByEmailOrWithoutPhoneAndEmail() {
        PhoneBook book = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Eve has only an email and Finn has neither phone nor email, so PhoneBook stores only a
        // name row for Finn.
        long eve = book.add("Eve Moss", "Eve", "Moss", null, null, "eve@example.com", null);
        long finn = book.add("Finn Hale", "Finn", "Hale", null, null, null, null);
        HomeActivity home = Jobs.home();
        // Eve already exists as a customer with the same email, so importing her contact must not
        // add a second Eve.
        addCustomer(home, "Eve", "Moss", null, "eve@example.com", null);
        CustomerListFragment list = customersTab(home);
        for (long contact : new long[]{eve, finn}) {
            list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
            importContact(open(home), contact);
        }
        // Eve was known by her email; Finn is new, with no call or email button.
        type(list.getView(), R.id.searchbox, "Moss");
        assertEquals(1, rows(list));
        type(list.getView(), R.id.searchbox, "Hale");
        assertEquals(1, rows(list));
        ListView view = list.getView().findViewById(R.id.list);
        View finnRow = view.getAdapter().getView(0, null, view);
        assertEquals("Finn Hale", text(finnRow, R.id.customer_fullname));
        // With no phone and no email stored, Finn's call and email buttons are hidden completely
        // rather than just disabled.
        assertEquals(View.GONE, finnRow.findViewById(R.id.btn_call).getVisibility());
        assertEquals(View.GONE, finnRow.findViewById(R.id.btn_email).getVisibility());
    }

    @Test
    public void c4EditEachCardOfTheCustomerView() {
        HomeActivity home = Jobs.home();
        long id = addCustomer(home, "Eli", "Ward", null, null, null);
        CustomerViewActivity view = openView(home, id);
        // The customer view has three pages, and page 0 holds the cards edited below.
        assertEquals(3, view.viewPager.getAdapter().getCount());
        View info = page(view, 0).getView();

        // Each card is opened by clicking its block on page 0, then edited and saved, and its
        // result is delivered before the next card is opened.
        Activity card = editCard(view, info.findViewById(R.id.customer_info_block));
        type(card.getWindow().getDecorView(), R.id.customer_lname, "Wardell");
        save(view, card);
        card = editCard(view, info.findViewById(R.id.card_customer_address));
        View root = card.getWindow().getDecorView();
        type(root, R.id.customer_address, "3 Elm Street");
        type(root, R.id.customer_phone_1, "555-0301");
        type(root, R.id.customer_email, "eli@example.com");
        save(view, card);
        card = editCard(view, info.findViewById(R.id.card_customer_others));
        root = card.getWindow().getDecorView();
        type(root, R.id.customer_age, "41");
        root.findViewById(R.id.customer_gender_male).performClick();
        type(root, R.id.customer_referredby, "Dr. Fox");
        save(view, card);
        card = editCard(view, info.findViewById(R.id.card_customer_notes));
        RichEditText notes = card.findViewById(R.id.visit_text_value);
        notes.setText("Allergic to penicillin");
        // "Allergic to " is 12 characters long, so the selection from 12 to 22 covers the 10
        // letters of "penicillin", and bold wraps only that word.
        notes.setSelection(12, 22);
        card.findViewById(R.id.btn_richtext_bold).performClick();
        save(view, card);

        Customer eli = Jobs.db().loadEntity(id);
        assertEquals("Eli Wardell", view.getActionBar().getTitle());
        assertEquals("3 Elm Street", eli.getAddress());
        assertEquals("eli@example.com", eli.getEmail());
        assertEquals("41", eli.getAge());
        assertTrue(eli.isMale());
        assertEquals("Dr. Fox", eli.getReferredBy());
        // The notes are stored as HTML; the assertion message shows the stored text if the bold
        // tag is missing.
        assertTrue(eli.getText1(), eli.getText1().contains("<b>penicillin</b>"));
        // The page is read again, so the checks see the views as they are after the edits.
        info = page(view, 0).getView();
        assertEquals("3 Elm Street", text(info, R.id.customer_address));
        // The notes view shows the text without markup, and trim allows for whitespace around it.
        assertEquals("Allergic to penicillin", text(info, R.id.visit_text_value).trim());
        assertEquals("Eli Wardell", text(info, R.id.customer_fullname));
    }

    @Test
    public void c5DeactivateAndActivateCarryTheChildren() {
        HomeActivity home = Jobs.home();
        long parent = addCustomer(home, "Fay", "Hunt", null, null, null);
        long child = addCustomer(home, "Gus", "Hunt", null, null, parent);
        CustomerViewActivity view = openView(home, parent);
        // The same menu item toggles. The first use, once confirmed, deactivates the parent and
        // its child; the second activates both again.
        view.onOptionsItemSelected(new RoboMenuItem(R.id.menu_activate_customer));
        confirm();
        assertFalse(Jobs.db().loadEntity(parent).isActive());
        assertFalse(Jobs.db().loadEntity(child).isActive());
        view.onOptionsItemSelected(new RoboMenuItem(R.id.menu_activate_customer));
        confirm();
        assertTrue(Jobs.db().loadEntity(parent).isActive());
        assertTrue(Jobs.db().loadEntity(child).isActive());
    }

    @Test
    public void c6DeleteRemovesRowsAndFolders() throws Exception {
        // External storage is marked mounted so customer folders can be used. A file is placed in
        // the parent's folder, so the folder being removed is not empty.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = Jobs.home();
        long parent = addCustomer(home, "Hal", "Reed", null, null, null);
        long child = addCustomer(home, "Ivy", "Reed", null, null, parent);
        long company = home.appSettings.getCompanyId();
        File folder = AppUtils.getCustomerFolder(home, company, parent);
        File childFolder = AppUtils.getCustomerFolder(home, company, child);
        new File(folder, "visit.html").createNewFile();
        CustomerViewActivity view = openView(home, parent);
        view.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        ShadowLooper.idleMainLooper();
        // The confirmation names the sub-customer by full name, Ivy Reed.
        assertEquals("Delete this customer, their sub-customers (Ivy Reed) and all their visits?",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        confirm();
        // After confirming, the view finishes, both customer rows are gone, and neither folder
        // exists.
        assertTrue(view.isFinishing());
        assertNull(Jobs.db().loadEntity(parent));
        assertNull(Jobs.db().loadEntity(child));
        assertFalse(folder.exists());
        assertFalse(childFolder.exists());
    }

    @Test
    public void c7AddSubCustomerThenPickAndClearAParent() {
        HomeActivity home = Jobs.home();
        long parent = addCustomer(home, "Jon", "Bell", null, null, null);
        long other = addCustomer(home, "Kay", "Lowe", null, null, null);
        CustomerViewActivity view = openView(home, parent);
        // Page 2 lists sub-customers. Its add item opens a card, and the customer saved there gets
        // this customer as its parent.
        Fragment subs = page(view, 2);
        subs.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_customer));
        Activity card = open(view);
        type(card.getWindow().getDecorView(), R.id.customer_fname, "Lia");
        type(card.getWindow().getDecorView(), R.id.customer_lname, "Bell");
        save(view, card);
        // onResume is called by hand so the page queries again and the new sub-customer shows.
        subs.onResume();
        ListView list = subs.getView().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(parent, Jobs.db().loadEntity(list.getAdapter().getItemId(0)).getParentId());

        view = openView(home, other);
        View info = page(view, 0).getView();
        card = editCard(view, info.findViewById(R.id.customer_info_block));
        card.findViewById(R.id.customer_sub_id).performClick();
        Activity picker = open(card);
        // The parent picker is started with a "po" extra set to true, checked as it stands.
        assertTrue(picker.getIntent().getBooleanExtra("po", false));
        ListView customers = picker.findViewById(R.id.list);
        // Clicks the row whose adapter id is Jon's. The picker's result, once delivered to the
        // card, shows Jon Bell as the parent.
        for (int i = 0; i < customers.getAdapter().getCount(); i++) {
            if (customers.getAdapter().getItemId(i) == parent) {
                customers.performItemClick(null, i, parent);
            }
        }
        deliver(card, picker);
        assertEquals("Jon Bell", text(card.getWindow().getDecorView(), R.id.customer_sub_id));
        save(view, card);
        // Saving the card stores the parent id on Kay.
        assertEquals(parent, Jobs.db().loadEntity(other).getParentId());

        card = editCard(view, page(view, 0).getView().findViewById(R.id.customer_info_block));
        // The clear button removes the parent, and after saving, Kay has none.
        card.findViewById(R.id.btn_clear_parent).performClick();
        save(view, card);
        assertFalse(Jobs.db().loadEntity(other).hasParent());
    }

    @Test
    public void c8LongPressNotesSavesThemAsTemplate() {
        HomeActivity home = Jobs.home();
        long id = addCustomer(home, "Max", "Ruiz", null, null, null);
        // The notes are stored as HTML with one bold word.
        Jobs.db().updateEntity(values(id, "en_text1", "Take <b>daily</b>"));
        CustomerViewActivity view = openView(home, id);
        // A long press on the notes card asks for confirmation. Confirming starts the template
        // editor for a result, and the editor shows the notes text without the bold markup.
        page(view, 0).getView().findViewById(R.id.card_customer_notes).performLongClick();
        confirm();
        Activity template = open(view);
        assertTrue(template instanceof TemplateEditActivity);
        assertEquals("Take daily", text(template.getWindow().getDecorView(), R.id.template_text).trim());
    }

    /** The phone's contacts: a contacts table and a data table with the columns the app reads. */
    public static class PhoneBook extends ContentProvider {
        /**
         * The next contact id; because it is static, every PhoneBook instance shares it.
         */
        private static long nextId = 1;
        /**
         * The in-memory database made in onCreate, holding the contacts and data tables.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so each provider a test sets up starts
            // empty.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table contacts (_id integer primary key, display_name text)");
            db.execSQL("create table data (contact_id integer, mimetype text, data1 text, data2 text, data3 text)");
            return true;
        }

        long add(String name, String first, String last, String phone1, String phone2, String email, String address) {
            ContentValues contact = new ContentValues();
            // Ids go on from test to test, as the app's database outlives a test.
            contact.put("_id", nextId++);
            contact.put("display_name", name);
            long id = db.insert("contacts", null, contact);
            // Adds one data row per kind. The name row carries the first and last name in data2
            // and data3, while phone, email and address go in data1.
            row(id, StructuredName.CONTENT_ITEM_TYPE, null, first, last);
            row(id, Phone.CONTENT_ITEM_TYPE, phone1, null, null);
            row(id, Phone.CONTENT_ITEM_TYPE, phone2, null, null);
            row(id, Email.CONTENT_ITEM_TYPE, email, null, null);
            row(id, StructuredPostal.CONTENT_ITEM_TYPE, address, null, null);
            return id;
        }

        private void row(long contact, String type, String data1, String data2, String data3) {
            // A row is written only when data1 or data2 has a value, so a contact with no phone,
            // email or address gets only its name row; data3 alone never makes a row.
            if (data1 != null || data2 != null) {
                ContentValues row = new ContentValues();
                row.put("contact_id", contact);
                row.put("mimetype", type);
                row.put("data1", data1);
                row.put("data2", data2);
                row.put("data3", data3);
                db.insert("data", null, row);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The first path segment tells two URI shapes apart. contacts/<id> reads one contact,
            // using the second segment as its id; anything else reads the data table with the
            // caller's selection and arguments.
            List<String> path = uri.getPathSegments();
            if (path.get(0).equals("contacts")) {
                return db.query("contacts", projection, "_id=" + path.get(1), null, null, null, null);
            }
            // A second segment narrows the data rows by mime type: "emails" picks email rows and
            // any other name picks phone rows. For example, the path data/emails adds a condition
            // that mimetype equals the email item type.
            if (path.size() > 1) {
                selection += " and mimetype='" + (path.get(1).equals("emails") ? Email.CONTENT_ITEM_TYPE : Phone.CONTENT_ITEM_TYPE) + "'";
            }
            return db.query("data", projection, selection, args, null, null, null);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
