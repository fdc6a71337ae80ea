package com.obtanor.atworkseries;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.CompanyInfo;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.model.Payload;
import com.obtanor.atworkseries.sidemenu.ExpandableMenuAdapter;
import com.obtanor.atworkseries.ui.CardEditActivity;
import com.obtanor.atworkseries.ui.HomeActivity;
import com.obtanor.atworkseries.ui.PickTemplateActivity;
import com.obtanor.atworkseries.ui.TagListActivity;
import com.obtanor.atworkseries.ui.TemplateSetupActivity;
import com.obtanor.atworkseries.ui.VisitEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs F1 to F4: email, SMS and print templates, merge tags and the note-template library. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    /** Side menu → Visit templates, on the given page. */
    static TemplateSetupActivity openSetup(int page) {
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
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static Payload stored(int type) {
        CompanyInfo company = Jobs.db().getDefaultCompany();
        return Jobs.db().loadPrintTemplate(company.getId(), type);
    }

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
        Payload saved = stored(2);
        assertEquals("See you {visit_date}", saved.getApTag());
        assertTrue(saved.getAp(), saved.getAp().contains("Hello {customer_firstname}"));
        assertEquals("Your visit", saved.getVsTag());
        assertTrue(saved.getVs(), saved.getVs().contains("Notes: {visit_text1}"));

        shadowOf(setup).clickMenuItem(R.id.menu_reset);
        confirm();
        assertEquals(setup.getString(R.string.data_tpl_remind_visit_emailtitle), text(page, R.id.tpl_appointment_title));
        assertTrue(text(page, R.id.tpl_visit_text).contains("Here are the details of your visit"));

        shadowOf(setup).clickMenuItem(R.id.menu_tags);
        TagListActivity tags = (TagListActivity) Jobs.follow(setup);
        ListView list = tags.findViewById(R.id.list);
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
        Payload saved = stored(1);
        assertTrue(saved.getHeader(), saved.getHeader().contains("Dr. {company_name}"));
        assertTrue(saved.getBody(), saved.getBody().contains("{visit_title}"));
        assertTrue(saved.getFooter(), saved.getFooter().contains("Bye"));
    }

    /** A visit today, as the new-appointment screen saves it, opened from Home's list. */
    static VisitEditActivity openVisit() {
        CompanyInfo company = Jobs.db().getDefaultCompany();
        Task task = new Task();
        task.setItem(new Customer(0, "Ann", "Lee"));
        task.setStartDate(Calendar.getInstance());
        task.setTitle("Checkup");
        task.setLabel(String.valueOf(Jobs.db().findStatusId(company.getId(), 1)));
        Jobs.db().insertProject(task, company);
        HomeActivity home = Jobs.home();
        ListView list = home.findViewById(android.R.id.list);
        ShadowLooper.idleMainLooper();
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
        return (VisitEditActivity) Jobs.follow(home);
    }

    /** Clicks the row showing the given text in a list. */
    static void clickRow(ListView list, String text) {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row instanceof TextView ? (TextView) row : row.findViewById(R.id.tpl_name);
            if (label != null && text.contentEquals(label.getText())) {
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

        View byCategory = page(pick, 0);
        clickRow((ListView) byCategory.findViewById(R.id.list1), "Advice");
        clickRow((ListView) byCategory.findViewById(R.id.list2), "Next appointment");
        confirm();
        assertTrue(pick.isFinishing());
        shadowOf(editor).receiveResult(pick.getIntent(), Activity.RESULT_OK,
                shadowOf(pick).getResultIntent());
        TextView note = editor.findViewById(R.id.visit_text_value);
        assertTrue(note.getText().toString(), note.getText().toString().contains("Please book your next appointment in ___ weeks."));
    }
}
