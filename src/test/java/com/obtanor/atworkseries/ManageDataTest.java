/*
 * Drives the local backup and restore screen under Robolectric. Each test opens the screen from
 * Home's side menu, clicks its buttons, and then checks the files in the app's data directory, the
 * intents started, the toasts and the database contents. setUp runs background tasks on the
 * calling thread, so a click's work is finished when the click returns. register stores the
 * expected hash under the registration key before the backup tests; without it, a backup click
 * starts the Up activity and finishes the screen instead. restore chains the restore tab, the file
 * chooser, the chooser's result and the confirm dialog, and returns the latest toast text.
 */
package com.obtanor.atworkseries;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ipaulpro.afilechooser.FileChooserActivity;

import com.obtanor.atworkseries.billing.Up;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.sidemenu.ExpandableMenuAdapter;
import com.obtanor.atworkseries.sidemenu.SideMenuItem;
import com.obtanor.atworkseries.ui.HelpActivity;
import com.obtanor.atworkseries.ui.HomeActivity;
import com.obtanor.atworkseries.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs G1 and G2: local backup (and email) and local restore, from the side menu's Manage data. */
@RunWith(RobolectricTestRunner.class)
public class ManageDataTest {

    @Before
    public void setUp() {
        // Background tasks run at once, so each step's result is there when the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // External storage is reported as mounted for every test, before any screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Side menu → Manage data: the local screen, the default. */
    static Activity openManageData(HomeActivity home) {
        ExpandableListView list = home.findViewById(R.id.list);
        ExpandableMenuAdapter adapter = (ExpandableMenuAdapter) list.getExpandableListAdapter();
        String title = home.getString(R.string.title_menu_manage_data);
        // Every group and child of the side menu is searched for the entry whose title equals the
        // Manage data string, so the entry is found wherever it sits in the menu.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (title.equals(((SideMenuItem) adapter.getChild(g, c)).title)) {
                    // The adapter's child-click handler is called directly, with a null view and
                    // id 0, and Jobs.follow supplies the activity returned.
                    adapter.onChildClick(list, null, g, c, 0);
                    return Jobs.follow(home);
                }
            }
        }
        // Reached only when no child title matches, which fails the calling test with this
        // message.
        throw new AssertionError("no Manage data entry");
    }

    /** The purchase made, as the upgrade's purchase listener records it (test code only). */
    static void register(Activity activity) {
        // commit writes synchronously, so the screen opened next already reads the registered
        // value.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(BaseApplication.getKeyRegistered(), BaseApplication.getExpectedHash()).commit();
    }

    /**
     * Clicks the view with the given id, then runs every task queued on the main looper, so the
     * dialogs, toasts and started activities the click causes can be checked right after it.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backupCopiesDatabaseAndEmailsIt() {
        HomeActivity home = Jobs.home();
        register(home);
        Activity local = openManageData(home);
        ((EditText) local.findViewById(R.id.dropbox_filename)).setText("weekly");
        // The label is typed in lower case, and the file found afterwards starts with V3-WEEKLY-:
        // the label is upper-cased and put after a V3- prefix.
        click(local, R.id.btn_backup_email);

        File[] made = AppUtils.getDataDir(local).listFiles((dir, name) -> name.startsWith("V3-WEEKLY-"));
        assertEquals(1, made.length);
        // The backup has the same length as the live database file, which is taken as a
        // byte-for-byte copy.
        assertEquals(Jobs.db().getDatabaseFile().length(), made[0].length());
        // The intent the click started must be a send action whose stream extra is the URI of the
        // new backup file.
        Intent mail = Jobs.nextStarted(local);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Uri.fromFile(made[0]), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void blankLabelNamesTheBackupByTimeAndLabelIsKept() {
        HomeActivity home = Jobs.home();
        register(home);
        Activity local = openManageData(home);
        click(local, R.id.btn_backup);
        String[] made = AppUtils.getDataDir(local).list((dir, name) -> name.startsWith("V3-"));
        assertEquals(1, made.length);
        // With the label left empty, the only V3- file is named by eight digits, a dash and four
        // digits.
        assertTrue(made[0], made[0].matches("V3-\\d{8}-\\d{4}"));

        ((EditText) local.findViewById(R.id.dropbox_filename)).setText("home");
        // A second backup labelled home leaves the field showing HOME when the screen is opened
        // again, so the label is kept upper-cased and refilled.
        click(local, R.id.btn_backup);
        assertEquals("HOME", ((EditText) openManageData(home).findViewById(R.id.dropbox_filename)).getText().toString());
    }

    @Test
    public void backupWithoutPurchaseOpensUpgradePrompt() {
        Activity local = openManageData(Jobs.home());
        click(local, R.id.btn_backup);
        Intent up = Jobs.nextStarted(local);
        assertEquals(Up.class.getName(), up.getComponent().getClassName());
        // getIntExtra's default of 0 makes a missing reason extra fail this check, just as a wrong
        // reason would.
        assertEquals(3, up.getIntExtra("reason", 0));
        assertTrue(local.isFinishing());
    }

    /**
     * Moves the pager to its second page, the restore tab, and runs the main looper's pending work
     * before that tab's buttons are used.
     */
    static void showRestoreTab(Activity local) {
        ((ViewPager) local.findViewById(R.id.pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
    }

    /** Restore tab: pick the file in the chooser, confirm; returns the toast shown. */
    static String restore(Activity local, String fileName) {
        showRestoreTab(local);
        click(local, R.id.btn_pickfile);
        // The pick button must start FileChooserActivity, which is then built from that same
        // intent.
        Intent pick = Jobs.nextStarted(local);
        assertEquals(FileChooserActivity.class.getName(), pick.getComponent().getClassName());
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, pick).setup().get();
        ListView files = chooser.getListView();
        // Every row whose item equals the file name is clicked. The chooser's result code and
        // intent are then read back from its shadow.
        for (int i = 0; i < files.getCount(); i++) {
            if (fileName.equals(files.getItemAtPosition(i))) {
                files.performItemClick(null, i, i);
            }
        }
        // Hands the chooser's result to the restore screen for the pick request. The pick button
        // must then show the chosen file name.
        shadowOf(local).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(fileName, ((Button) local.findViewById(R.id.btn_pickfile)).getText().toString());
        click(local, R.id.btn_save);
        // The save button opens a confirmation dialog, and its positive button starts the restore.
        // The looper run lets the toast appear before it is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Read fresh on each call, so the name reflects a restore made since the last read.
     */
    static String companyName() {
        return Jobs.db().getDefaultCompany().getName();
    }

    @Test
    public void restoreBringsBackTheBackedUpData() {
        HomeActivity home = Jobs.home();
        register(home);
        String name = companyName();
        // The label before yields a file that the chooser lists as V3-BEFORE.
        Jobs.db().backupDatabase(AppUtils.getDataDir(home), "before");
        ContentValues renamed = new ContentValues();
        renamed.put("co_name", "Renamed Clinic");
        Jobs.db().updateCompany(Jobs.db().getDefaultCompany().getId(), renamed);

        // After the rename, the restore must bring back the original name, both in the database
        // and as the title of side menu group 1, child 0 in a newly built Home.
        assertEquals("Backup was restored", restore(openManageData(home), "V3-BEFORE"));
        assertEquals(name, companyName());
        // A new start shows the restored practice name in the side menu.
        ExpandableListView menu = Jobs.home().findViewById(R.id.list);
        assertEquals(name, ((SideMenuItem) menu.getExpandableListAdapter().getChild(1, 0)).title);
    }

    @Test
    public void restoringAFileThatIsNotADatabaseLeavesAFreshDatabase() throws Exception {
        HomeActivity home = Jobs.home();
        register(home);
        ContentValues renamed = new ContentValues();
        renamed.put("co_name", "Renamed Clinic");
        Jobs.db().updateCompany(Jobs.db().getDefaultCompany().getId(), renamed);
        // The text file is written straight into the data directory, where the chooser lists it
        // next to the backups.
        Files.write(new File(AppUtils.getDataDir(home), "notes.txt").toPath(), "not a database".getBytes());

        // The file is copied over app.db as it is; opening it, SQLite drops the unreadable file
        // and the app starts over on a newly seeded database.
        assertEquals("Backup was restored", restore(openManageData(home), "notes.txt"));
        assertEquals(home.getString(R.string.data_sample_companyname), companyName());
        assertNotNull(Jobs.home());
    }

    @Test
    public void restoreClosesTheOpenDatabaseEachTime() {
        HomeActivity home = Jobs.home();
        register(home);
        String name = companyName();
        Jobs.db().backupDatabase(AppUtils.getDataDir(home), "before");
        // The database handle open before the restore, which the restore must leave closed.
        SQLiteDatabase open = Jobs.db().getDatabase();
        Activity local = openManageData(home);
        assertEquals("Backup was restored", restore(local, "V3-BEFORE"));
        assertFalse(open.isOpen());

        // After the first restore the name read matches the backup again, and the handle taken
        // next is the one the second restore must close.
        assertEquals(name, companyName());

        // A second restore from the same screen closes the database opened since.
        open = Jobs.db().getDatabase();
        assertEquals("Backup was restored", restore(local, "V3-BEFORE"));
        assertFalse(open.isOpen());
    }

    @Test
    public void restoreHelpOpensItsPage() {
        Activity local = openManageData(Jobs.home());
        showRestoreTab(local);
        shadowOf(local).clickMenuItem(R.id.menu_help);
        Intent intent = Jobs.nextStarted(local);
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        // With the restore tab showing, the help item must start HelpActivity with the file extra
        // naming the restore page.
        assertEquals("help/restore-db.html", intent.getStringExtra("file"));
    }
}
