/*
 * Exercises the template setup screen's email, SMS and print pages, the merge-tag list, the
 * note-template library and its spreadsheet import, and the merging of tags into text. Templates
 * are read back with loadPrintTemplate for the default company, using type 2 for email, 3 for SMS
 * and 1 for print, as these tests use them. Pager pages are reached through the support fragment
 * manager's switcher tag, and confirm presses the positive button of the latest dialog, which the
 * reset, pick and delete actions need before they take effect. The library tests open
 * PickTemplateActivity with the note_text field extra and drive its category list, template list,
 * row popups and search through the rows shown on screen.
 */
package com.obtanor.atworkseries;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.CompanyInfo;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.model.LabelValue;
import com.obtanor.atworkseries.model.Payload;
import com.obtanor.atworkseries.model.TagMapper;
import com.obtanor.atworkseries.sidemenu.ExpandableMenuAdapter;
import com.obtanor.atworkseries.ui.CardEditActivity;
import com.obtanor.atworkseries.ui.HomeActivity;
import com.obtanor.atworkseries.ui.PickTemplateActivity;
import com.obtanor.atworkseries.ui.TagListActivity;
import com.obtanor.atworkseries.ui.TemplateEditActivity;
import com.obtanor.atworkseries.ui.TemplateSetupActivity;
import com.obtanor.atworkseries.ui.VisitEditActivity;
import com.obtanor.atworkseries.util.MergeTemplate;
import com.obtanor.atworkseries.util.TemplateMerger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs F1 to F4: email, SMS and print templates, merge tags and the note-template library. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    /** Side menu → Visit templates, on the given page. */
    static TemplateSetupActivity openSetup(int page) {
        // Group 1, child 1 of the side menu opens the template setup screen; the cast fails if it
        // opens anything else.
        HomeActivity home = Jobs.home();
        ExpandableListView list = home.findViewById(R.id.list);
        ((ExpandableMenuAdapter) list.getExpandableListAdapter()).onChildClick(list, null, 1, 1, 0);
        TemplateSetupActivity setup = (TemplateSetupActivity) Jobs.follow(home);
        ((ViewPager) setup.findViewById(R.id.pager)).setCurrentItem(page);
        ShadowLooper.idleMainLooper();
        return setup;
    }

    /** The view of the pager's page at the given position. */
    static View page(FragmentActivity a, int position) {
        // A FragmentPagerAdapter tags each page's fragment as android:switcher:pager id:position.
        // A page that was never created is not found, and getView then throws.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Loaded fresh from the database for the default company, so the result shows what a save
     * actually stored.
     */
    static Payload stored(int type) {
        CompanyInfo company = Jobs.db().getDefaultCompany();
        return Jobs.db().loadPrintTemplate(company.getId(), type);
    }

    /**
     * Runs pending work so the dialog is shown, presses its positive button, then runs the work
     * that the press posts.
     */
    static void confirm() {
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void emailTemplatesSaveResetAndTags() {
        TemplateSetupActivity setup = openSetup(0);
        View page = page(setup, 0);
        type(page, R.id.tpl_appointment_title, "See you {visit_date}");
        type(page, R.id.tpl_appointment_text, "Hello {customer_firstname}");
        type(page, R.id.tpl_visit_title, "Your visit");
        type(page, R.id.tpl_visit_text, "Notes: {visit_text1}");
        shadowOf(setup).clickMenuItem(R.id.menu_save);
        // Titles are compared exactly, while bodies only have to contain the typed text.
        Payload saved = stored(2);
        assertEquals("See you {visit_date}", saved.getApTag());
        assertTrue(saved.getAp(), saved.getAp().contains("Hello {customer_firstname}"));
        assertEquals("Your visit", saved.getVsTag());
        assertTrue(saved.getVs(), saved.getVs().contains("Notes: {visit_text1}"));

        // Once confirmed, a reset refills the fields with the resource defaults.
        shadowOf(setup).clickMenuItem(R.id.menu_reset);
        confirm();
        assertEquals(setup.getString(R.string.data_tpl_remind_visit_emailtitle), text(page, R.id.tpl_appointment_title));
        assertTrue(text(page, R.id.tpl_visit_text).contains("Here are the details of your visit"));

        shadowOf(setup).clickMenuItem(R.id.menu_tags);
        TagListActivity tags = (TagListActivity) Jobs.follow(setup);
        ListView list = tags.findViewById(R.id.list);
        // Clicking the tag list's first row puts that row's tag, {company_name}, on the clipboard.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ClipboardManager clip = (ClipboardManager) tags.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("{company_name}", clip.getText().toString());
    }

    @Test
    public void smsTemplatesSaveAndReset() {
        TemplateSetupActivity setup = openSetup(1);
        View page = page(setup, 1);
        type(page, R.id.tpl_appointment_text, "See you {visit_date}");
        type(page, R.id.tpl_visit_text, "Thanks {customer_firstname}");
        shadowOf(setup).clickMenuItem(R.id.menu_save);
        // SMS texts are stored as type 3 and compared exactly. After a confirmed reset, the
        // reminder default is refilled.
        assertEquals("See you {visit_date}", stored(3).getAp());
        assertEquals("Thanks {customer_firstname}", stored(3).getVs());

        shadowOf(setup).clickMenuItem(R.id.menu_reset);
        confirm();
        assertTrue(text(page, R.id.tpl_appointment_text).startsWith("Reminder: {customer_firstname}"));
    }

    @Test
    public void printTemplateSaves() {
        TemplateSetupActivity setup = openSetup(2);
        View page = page(setup, 2);
        type(page, R.id.tpl_header_text, "Dr. {company_name}");
        type(page, R.id.tpl_body_text, "{visit_title}");
        type(page, R.id.tpl_footer_text, "Bye");
        shadowOf(setup).clickMenuItem(R.id.menu_save);
        // The print page's header, body and footer are stored as type 1, each only required to
        // contain what was typed.
        Payload saved = stored(1);
        assertTrue(saved.getHeader(), saved.getHeader().contains("Dr. {company_name}"));
        assertTrue(saved.getBody(), saved.getBody().contains("{visit_title}"));
        assertTrue(saved.getFooter(), saved.getFooter().contains("Bye"));
    }

    /** A visit today, as the new-appointment screen saves it, opened from Home's list. */
    static VisitEditActivity openVisit() {
        // Delegates to VisitRecordTest's helper of the same name.
        return VisitRecordTest.openVisit();
    }

    /** Clicks the row showing the given text in a list. */
    static void clickRow(ListView list, String text) {
        ShadowLooper.idleMainLooper();
        // Only the rows currently laid out are searched. A row is matched by its own text when it
        // is a TextView, and otherwise by its tpl_name child.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row instanceof TextView ? (TextView) row : row.findViewById(R.id.tpl_name);
            if (label != null && text.contentEquals(label.getText())) {
                // The item click passes the adapter's id for that position, as the list's listener
                // would receive it.
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void noteTemplateIsPickedAndInserted() {
        VisitEditActivity visit = openVisit();
        ((ViewPager) visit.findViewById(R.id.pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        page(visit, 1).findViewById(R.id.card_visit_text).performClick();
        CardEditActivity editor = (CardEditActivity) Jobs.follow(visit);
        editor.findViewById(R.id.btn_template).performClick();
        PickTemplateActivity pick = (PickTemplateActivity) Jobs.follow(editor);

        // In the picker, a category row and then a template row are chosen and the choice is
        // confirmed. The picker finishes, and its result, fed back to the editor, puts the
        // template text into the note.
        View byCategory = page(pick, 0);
        clickRow((ListView) byCategory.findViewById(R.id.list1), "Advice");
        clickRow((ListView) byCategory.findViewById(R.id.list2), "Next appointment");
        confirm();
        assertTrue(pick.isFinishing());
        // The editor receives the picker's result under the picker's own intent, with RESULT_OK.
        shadowOf(editor).receiveResult(pick.getIntent(), Activity.RESULT_OK,
                shadowOf(pick).getResultIntent());
        TextView note = editor.findViewById(R.id.visit_text_value);
        assertTrue(note.getText().toString(), note.getText().toString().contains("Please book your next appointment in ___ weeks."));
    }

    /** The note-template library as the note editor opens it. */
    static PickTemplateActivity openLibrary() {
        // The tf extra names the field, note_text, and the picker's result later carries it back
        // under tf, as recentlyUsedTabListsUsedTemplates checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickTemplateActivity.class).putExtra("tf", "note_text");
        PickTemplateActivity pick = Robolectric.buildActivity(PickTemplateActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return pick;
    }

    static List<String> rows(ListView list, int id) {
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // An id of 0 means the row itself is the TextView; any other id reads that child of
            // the row.
            names.add(((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString());
        }
        return names;
    }

    /** Opens the row's popup menu and picks an item. */
    static void popup(ListView templates, String name, int itemId) {
        for (int i = 0; i < templates.getChildCount(); i++) {
            View row = templates.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tpl_name)).getText())) {
                // After the row's popup button is clicked, the latest popup menu's item listener
                // is called directly with the chosen item, instead of clicking a drawn menu.
                row.findViewById(R.id.tpl_popup).performClick();
                PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no template " + name);
    }

    /** Saves the template editor the library started and hands its result back. */
    static void saveEditor(PickTemplateActivity pick, String title) {
        // The library's started editor is followed, given a new title and saved, and its result
        // code and intent are handed back to the library as an activity result.
        TemplateEditActivity edit = (TemplateEditActivity) Jobs.follow(pick);
        ((TextView) edit.findViewById(R.id.template_title)).setText(title);
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        shadowOf(pick).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void libraryAddsEditsAndDeletesTemplates() {
        PickTemplateActivity pick = openLibrary();
        View page = page(pick, 0);
        ListView templates = page.findViewById(R.id.list2);
        clickRow((ListView) page.findViewById(R.id.list1), "Advice");

        shadowOf(pick).clickMenuItem(R.id.menu_add);
        // peekNextStartedActivity leaves the intent queued for Jobs.follow. The intent must carry
        // the selected category, Advice.
        Intent add = shadowOf(pick).peekNextStartedActivity();
        assertEquals("Advice", add.getStringExtra("tpl_category"));
        TemplateEditActivity edit = (TemplateEditActivity) Jobs.follow(pick);
        AutoCompleteTextView category = edit.findViewById(R.id.template_category);
        assertEquals("Advice", category.getText().toString());
        category.setText("Ex");
        ShadowLooper.idleMainLooper();
        // Typing Ex must offer Examination first among the category suggestions.
        assertEquals("Examination", category.getAdapter().getItem(0));
        category.setText("Advice");
        ((TextView) edit.findViewById(R.id.template_title)).setText("Diet");
        ((TextView) edit.findViewById(R.id.template_text)).setText("Eat well.");
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        // Once the editor's result is handed back, the new template shows in the list for the
        // selected category.
        shadowOf(pick).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertTrue(rows(templates, R.id.tpl_name).contains("Diet"));

        popup(templates, "Diet", R.id.menu_edit);
        saveEditor(pick, "Diet advice");
        // After the rename, the list reads Diet advice, Next appointment, Rest and fluids, in that
        // order.
        assertEquals(Arrays.asList("Diet advice", "Next appointment", "Rest and fluids"), rows(templates, R.id.tpl_name));

        popup(templates, "Diet advice", R.id.menu_delete);
        // A delete chosen from the popup removes the row only after it is confirmed.
        confirm();
        assertEquals(Arrays.asList("Next appointment", "Rest and fluids"), rows(templates, R.id.tpl_name));
    }

    @Test
    public void libraryRenamesDeletesSearchesAndSortsCategories() {
        PickTemplateActivity pick = openLibrary();
        View page = page(pick, 0);
        ListView categories = page.findViewById(R.id.list1);
        // The categories start as Advice, Examination, History, read from each row's own text.
        assertEquals(Arrays.asList("Advice", "Examination", "History"), rows(categories, 0));

        categories.getOnItemLongClickListener().onItemLongClick(categories, categories.getChildAt(0), 0, 0);
        // In the long-press dialog, item 0 opens the category_dialog fragment, where the new name
        // is typed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        View rename = ((DialogFragment) pick.getSupportFragmentManager().findFragmentByTag("category_dialog")).getView();
        ((TextView) rename.findViewById(R.id.category_name)).setText("Tips");
        rename.findViewById(R.id.btn_save).performClick();
        // Renamed to Tips, the category moves last, giving Examination, History, Tips.
        assertEquals(Arrays.asList("Examination", "History", "Tips"), rows(categories, 0));

        categories.getOnItemLongClickListener().onItemLongClick(categories, categories.getChildAt(1), 1, 1);
        // Item 1 of the long-press dialog on History deletes it once the deletion is confirmed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm();
        assertEquals(Arrays.asList("Examination", "Tips"), rows(categories, 0));

        shadowOf(pick).clickMenuItem(R.id.menu_sort_category);
        shadowOf(pick).clickMenuItem(R.id.menu_sort_category);
        // After two clicks on the category sort item, the order is descending.
        assertEquals(Arrays.asList("Tips", "Examination"), rows(categories, 0));

        SearchView search = (SearchView) shadowOf(pick).getOptionsMenu().findItem(R.id.menu_search).getActionView();
        // The query pulse, set without submitting, leaves only General check-up in the template
        // list.
        search.setQuery("pulse", false);
        assertEquals(Arrays.asList("General check-up"), rows((ListView) page.findViewById(R.id.list2), R.id.tpl_name));
    }

    @Test
    public void libraryKeepsSelectionOnRenameAndSortsTemplates() {
        PickTemplateActivity pick = openLibrary();
        View page = page(pick, 0);
        ListView categories = page.findViewById(R.id.list1);
        ListView templates = page.findViewById(R.id.list2);
        categories.getOnItemLongClickListener().onItemLongClick(categories, categories.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        View rename = ((DialogFragment) pick.getSupportFragmentManager().findFragmentByTag("category_dialog")).getView();
        ((TextView) rename.findViewById(R.id.category_name)).setText("Zinc");
        rename.findViewById(R.id.btn_save).performClick();
        // Renaming the first category, Advice, to Zinc moves it last, yet the template list still
        // shows Advice's templates, so the selection follows the category rather than its
        // position.
        assertEquals(Arrays.asList("Examination", "History", "Zinc"), rows(categories, 0));
        assertEquals(Arrays.asList("Next appointment", "Rest and fluids"), rows(templates, R.id.tpl_name));

        shadowOf(pick).clickMenuItem(R.id.menu_sort_template);
        // Sorting the templates keeps Next appointment before Rest and fluids.
        assertEquals(Arrays.asList("Next appointment", "Rest and fluids"), rows(templates, R.id.tpl_name));
    }

    @Test
    public void recentlyUsedTabListsUsedTemplates() {
        PickTemplateActivity pick = openLibrary();
        View page = page(pick, 0);
        // Picking First visit under History and confirming records it as used.
        clickRow((ListView) page.findViewById(R.id.list1), "History");
        clickRow((ListView) page.findViewById(R.id.list2), "First visit");
        confirm();

        // A new library instance lists that template on its recently used page, page 1, read by
        // template_name.
        pick = openLibrary();
        ((ViewPager) pick.findViewById(R.id.pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        ListView recent = page(pick, 1).findViewById(R.id.list);
        assertEquals(Arrays.asList("First visit"), rows(recent, R.id.template_name));
        recent.performItemClick(recent.getChildAt(0), 0, recent.getAdapter().getItemId(0));
        confirm();
        // Choosing it there and confirming returns tf as note_text and tt starting with the
        // template's text.
        assertEquals("note_text", shadowOf(pick).getResultIntent().getStringExtra("tf"));
        assertTrue(shadowOf(pick).getResultIntent().getStringExtra("tt").startsWith("Reason for visit: <u>___</u><br/>"));
    }

    @Test
    public void mergeFillsEveryTagOfTheTagList() {
        Context app = RuntimeEnvironment.getApplication();
        // The application's tag mapping holds 24 tags, and all of them are written into one string
        // separated by spaces.
        TagMapper tags = ((BaseApplication) app).getTagMappings();
        CompanyInfo company = Jobs.db().getDefaultCompany();
        company.setName("Ann Lee");
        company.setName2("Lee Clinic");
        company.setAddress("1 Main Street\nTown");
        company.setPhone("555-0100");
        company.setEmail("ann@example.com");
        Customer customer = new Customer(0, "Bob", "Day");
        customer.setPhone1("555-0101");
        customer.setEmail("bob@example.com");
        Task task = new Task();
        task.setTitle("Checkup");
        task.setStartDate(Calendar.getInstance());
        task.setSubtitle("<p dir=\"ltr\">Well</p>");
        StringBuilder all = new StringBuilder();
        for (LabelValue tag : tags.getTagList()) {
            all.append(tag.value).append(' ');
        }
        assertEquals(24, tags.getTagList().size());

        String plain = TemplateMerger.buildMergeData(app, tags, MergeTemplate.MODE_PLAIN, company, task, customer).fill(all.toString());
        // In plain mode, with a company, a task and a customer, no brace is left, so every listed
        // tag was replaced.
        assertFalse(plain, plain.contains("{"));
        // The company name and the customer's full name come out upper-cased, the address line
        // break becomes <br/>, and the paragraph-wrapped subtitle shows as Well with a space on
        // each side.
        for (String value : new String[] {"ANN LEE", "Lee Clinic", "1 Main Street<br/>Town", "555-0100", "ann@example.com",
                "BOB DAY", "Bob", "Day", "555-0101", "bob@example.com", "Checkup", " Well "}) {
            assertTrue(value, plain.contains(value));
        }
        // Without a visit only company and customer tags are filled; the others stay as typed.
        String rich = TemplateMerger.buildMergeData(app, tags, MergeTemplate.MODE_RICH, company, customer).fill("{customer_firstname} {visit_title}");
        assertEquals("Bob {visit_title}", rich);
        // A paragraph that was never closed keeps its text.
        assertEquals("Well", MergeTemplate.stripParagraphTag("<p dir=\"ltr\">Well"));
    }

    @Test
    public void notesImportSkipsAColumnOfUnknownHeader() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        jxl.write.WritableWorkbook book = jxl.Workbook.createWorkbook(out);
        jxl.write.WritableSheet sheet = book.createSheet("notes", 0);
        // A header row whose fourth heading, REMARK, is not one the importer knows, followed by
        // one data row.
        String[][] cells = {{"CATEGORY", "NAME", "TEXT", "REMARK"}, {"Advice", "Sleep", "Sleep well.", "new"}};
        for (int j = 0; j < cells.length; j++) {
            for (int i = 0; i < cells[j].length; i++) {
                sheet.addCell(new jxl.write.Label(i, j, cells[j][i]));
            }
        }
        book.write();
        book.close();
        // The workbook is imported from memory into tpl_notes for the default company. The row,
        // found by its name, must still hold its category and text.
        com.obtanor.atworkseries.util.TemplateNotesImporter.importNotes(new java.io.ByteArrayInputStream(out.toByteArray()),
                Jobs.db().getDatabase(), Jobs.db().getDefaultCompany().getId());
        android.database.Cursor c = Jobs.db().getDatabase().rawQuery("select tn_cat, tn_text from tpl_notes where tn_name=?", new String[] {"Sleep"});
        assertTrue(c.moveToFirst());
        assertEquals("Advice", c.getString(0));
        assertEquals("Sleep well.", c.getString(1));
        c.close();
    }
}
