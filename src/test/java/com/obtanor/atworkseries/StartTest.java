/*
 * Checks which screen MainActivity starts, the first-start profile wizard and what it stores, and
 * Home's tabs and side menu entries. The preference key FIRST_RUN_DONE decides the first screen:
 * unset, MainActivity starts FirstStepsActivity; set to true, it starts HomeActivity, and
 * finishing the wizard sets it. nextStarted runs the main looper before reading the next started
 * intent, so starts posted by a click are seen. startedClass turns that intent into a class name,
 * or null when nothing was started. page and type find a wizard page by its shown title and fill
 * its fields, running the looper after each entry so the wizard can update its buttons.
 */
package com.obtanor.atworkseries;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.sidemenu.ExpandableMenuAdapter;
import com.obtanor.atworkseries.ui.HomeActivity;
import com.obtanor.atworkseries.wizardpager.FirstStepsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A1 and A2: the first start's profile wizard, a later start, Home's tabs and side menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Preference key whose true value makes MainActivity start Home instead of the wizard. It is
     * used exactly as written.
     */
    static final String FIRST_RUN_DONE = "D6F513EFE87C0CA955531F153669DE02";

    static Intent nextStarted(Activity activity) {
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    static String startedClass(Activity activity) {
        Intent intent = nextStarted(activity);
        // Null when nothing was started; otherwise the class name of the intent's component.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstStartOpensWizard() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(FirstStepsActivity.class.getName(), startedClass(main));
    }

    @Test
    public void laterStartOpensHome() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean(FIRST_RUN_DONE, true).commit();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), startedClass(main));
    }

    /** The page of the wizard whose title is shown, found among the pager's pages. */
    static View page(Activity activity, String title) {
        ViewGroup pager = activity.findViewById(R.id.pager);
        // Only the pager's current child views are searched, so only pages already created can be
        // found. contentEquals compares against the CharSequence that getText returns.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView titleView = pager.getChildAt(i).findViewById(android.R.id.title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void wizardNeedsNameThenStoresProfileAndOpensHome() {
        FirstStepsActivity wizard = Robolectric.buildActivity(FirstStepsActivity.class).setup().get();
        View next = wizard.findViewById(R.id.next_button);
        // The name is required: the first page blocks until it is typed.
        assertFalse(next.isEnabled());
        View info = page(wizard, wizard.getString(R.string.title_firststeps_your_info));
        type(info, R.id.text1, "Dr. Ann Lee");
        type(info, R.id.text2, "ann@example.com");
        // Once the name and email are typed, the next button is enabled.
        assertTrue(next.isEnabled());
        next.performClick();
        ShadowLooper.idleMainLooper();

        View office = page(wizard, wizard.getString(R.string.title_firststeps_your_office));
        type(office, R.id.text1, "Lee Clinic");
        type(office, R.id.text2, "1 Main Street");
        type(office, R.id.text3, "555-0100");
        next.performClick();
        ShadowLooper.idleMainLooper();
        // On the last page the next button shows the finish text, drawn in white.
        assertEquals(wizard.getString(R.string.title_finish), ((TextView) next).getText().toString());
        assertEquals(Color.WHITE, ((TextView) next).getCurrentTextColor());
        next.performClick();

        // Finishing must start Home, set FIRST_RUN_DONE and write the typed values into the
        // default company row.
        assertEquals(HomeActivity.class.getName(), startedClass(wizard));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(wizard).getBoolean(FIRST_RUN_DONE, false));
        Cursor c = AppDatabase.getInstance().getDatabase().rawQuery(
                "select co_name, co_name2, co_email, co_address, co_phone from company where co_isdefault=1", null);
        assertTrue(c.moveToFirst());
        // The first page's name goes to co_name and the office name to co_name2, followed by the
        // email, the address and the phone.
        assertEquals("Dr. Ann Lee", c.getString(0));
        assertEquals("Lee Clinic", c.getString(1));
        assertEquals("ann@example.com", c.getString(2));
        assertEquals("1 Main Street", c.getString(3));
        assertEquals("555-0100", c.getString(4));
        c.close();
    }

    @Test
    public void homeHasThreeTabsAndSideMenuOpensEachScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home is built directly, without going through MainActivity. It has three action bar
        // tabs, with the first and third titled by resource strings.
        assertEquals(3, home.getActionBar().getTabCount());
        assertEquals(home.getString(R.string.title_appointments), home.getActionBar().getTabAt(0).getText());
        assertEquals(home.getString(R.string.title_billing), home.getActionBar().getTabAt(2).getText());

        ExpandableListView list = home.findViewById(R.id.list);
        ExpandableMenuAdapter adapter = (ExpandableMenuAdapter) list.getExpandableListAdapter();
        List<String> opened = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Every side menu child is clicked in order and must start something.
                adapter.onChildClick(list, null, g, c, 0);
                Intent intent = nextStarted(home);
                assertNotNull("menu entry " + g + "/" + c + " opens nothing", intent);
                // An intent with a component records its short class name; one without records its
                // data URI as text.
                opened.add(intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getData() + "");
            }
        }
        // Seven entries in all: six screens, the first of which reopens Home, and a last entry
        // whose data is a store details URI.
        assertEquals(7, opened.size());
        assertTrue(opened.toString(), opened.get(0).endsWith("HomeActivity"));
        assertTrue(opened.toString(), opened.get(1).endsWith("CompanyEditActivity"));
        assertTrue(opened.toString(), opened.get(2).endsWith("TemplateSetupActivity"));
        assertTrue(opened.toString(), opened.get(3).endsWith("BillingActivity"));
        assertTrue(opened.toString(), opened.get(4).endsWith("ManageDataLocalActivity"));
        assertTrue(opened.toString(), opened.get(5).endsWith("AboutApp"));
        assertTrue(opened.toString(), opened.get(6).startsWith("market://details?id="));
    }
}
