/*
 * Robolectric tests that drive the app's Dropbox linking, database backup and my-files screens end
 * to end against a LocalDropboxServer whose storage is a JUnit temporary folder. setUp starts the
 * server on a free port and publishes that port in a system property. tearDown stops the server,
 * clears the property and resets AuthActivity.result, so each test starts unlinked. The static
 * helpers build on each other: openDropboxRow reaches a Dropbox screen, follow builds the activity
 * started last, link completes sign-in on the setup screen, and openLinked combines them.
 * Assertions check both the UI and the files the server wrote to disk.
 */
package com.obtanor.atworkseries;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.localserver.LocalDropboxHost;
import com.dropbox.core.localserver.LocalDropboxServer;
import com.dropbox.core.v2.files.FileMetadata;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.backup.DropboxSetupFragment;
import com.obtanor.atworkseries.services.DropboxServiceDownload;
import com.obtanor.atworkseries.services.DropboxServiceUpload;
import com.obtanor.atworkseries.ui.DropboxSetup;
import com.obtanor.atworkseries.ui.HomeActivity;
import com.obtanor.atworkseries.ui.ManageDataActivity;
import com.obtanor.atworkseries.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs G3–G5: link Dropbox, database backups and My files, against the local Dropbox server. */
@RunWith(RobolectricTestRunner.class)
public class DropboxTest {
    /**
     * A fresh folder per test is the server's storage root, so the db and myfiles folders never
     * carry over from one test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalDropboxServer server;

    @Before
    public void setUp() throws IOException {
        // Makes AsyncTasks run on the calling thread, so work started by a click has finished when
        // the click returns; the assertions that follow clicks depend on this.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Reports external storage as mounted for the app code these tests run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the server pick a free port, which getPort reads back below.
        server = new LocalDropboxServer(folder.getRoot(), 0);
        server.start();
        // This can only run after start, because the port is not known before then.
        System.setProperty(LocalDropboxHost.PORT_PROPERTY, String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(LocalDropboxHost.PORT_PROPERTY);
        // AuthActivity.result is static, so a sign-in outcome from one test would otherwise leak
        // into the next.
        AuthActivity.result = null;
    }

    /** Builds and shows the activity that the given one started last, keeping its controller. */
    static ActivityController<? extends Activity> follow(Activity from) {
        // Rebuilds the activity from the component class name of the intent that was started most
        // recently.
        Intent intent = Jobs.nextStarted(from);
        try {
            // An unknown class name is turned into an AssertionError below, so a wrong navigation
            // fails the test.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume; idling the looper then
            // runs the work those steps posted.
            ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
            ShadowLooper.idleMainLooper();
            return next;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Side menu → Manage data → "On Dropbox" → the given row (0 my backups, 1 my files). */
    static ActivityController<? extends Activity> openDropboxRow(HomeActivity home, int row) {
        Activity local = ManageDataTest.openManageData(home);
        // The menu_data item is what starts the ManageDataActivity that the next lines check.
        local.onOptionsItemSelected(new RoboMenuItem(R.id.menu_data));
        Activity remote = follow(local).get();
        assertEquals(ManageDataActivity.class, remote.getClass());
        ListView list = remote.findViewById(R.id.list);
        // performItemClick needs a row view, so the adapter builds one; the row index also serves
        // as the item id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return follow(remote);
    }

    /** On the setup screen: connect, sign in through the stand-in, come back to the screen. */
    static void link(ActivityController<? extends Activity> setup) {
        // On the setup screen, btn_dropbox starts the AuthActivity sign-in, which the next line
        // checks.
        ManageDataTest.click(setup.get(), R.id.btn_dropbox);
        Intent signIn = Jobs.nextStarted(setup.get());
        assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());
        // Running AuthActivity from the sign-in intent produces the outcome that tearDown later
        // resets through AuthActivity.result.
        Robolectric.buildActivity(AuthActivity.class, signIn).setup();
        // Pausing and then resuming replays the return from sign-in, so the setup screen can pick
        // up the new account.
        setup.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    static String token(Activity activity) {
        // A null result means no account is linked, as linkAndChangeAccount asserts after
        // btn_change.
        return DropboxSetupFragment.readToken(PreferenceManager.getDefaultSharedPreferences(activity));
    }

    @Test
    public void linkAndChangeAccount() {
        // Without a token, My backups opens the Dropbox setup at once.
        Activity backups = openDropboxRow(Jobs.home(), 0).get();
        // The backups screen itself starts DropboxSetup when there is no token, so following it
        // lands on setup.
        ActivityController<? extends Activity> setup = follow(backups);
        assertEquals(DropboxSetup.class, setup.get().getClass());

        link(setup);
        String first = token(setup.get());
        assertNotNull(first);
        TextView user = setup.get().findViewById(R.id.dropbox_user);
        assertEquals(LocalDropboxServer.ACCOUNT_ID, user.getText().toString());
        assertEquals(setup.get().getString(R.string.msg_dbox_connected),
                ((TextView) setup.get().findViewById(R.id.btn_dropbox)).getText().toString());

        // btn_change drops the stored token and hides the user field. The second link must then
        // yield a different token, which shows that a new sign-in took place.
        ManageDataTest.click(setup.get(), R.id.btn_change);
        assertNull(token(setup.get()));
        assertEquals(View.GONE, user.getVisibility());
        link(setup);
        assertNotNull(token(setup.get()));
        assertEquals(false, first.equals(token(setup.get())));
    }

    /** Opens a Dropbox row, links the account on the setup it opens and returns to the row's screen. */
    static Activity openLinked(int row, boolean registered) {
        HomeActivity home = Jobs.home();
        if (registered) {
            // Passing false skips registration; uploadWithoutPurchaseOpensSetupAndCloses uses that
            // to reach the path where backup sends the user to setup.
            ManageDataTest.register(home);
        }
        Activity screen = openDropboxRow(home, row).get();
        ActivityController<? extends Activity> setup = follow(screen);
        link(setup);
        // Clicking btn_dropbox again once linked is the step taken before the screen gets its
        // result.
        ManageDataTest.click(setup.get(), R.id.btn_dropbox);
        // Delivers the setup's result to the screen that started it, as when setup closes, so the
        // screen carries on with a linked account.
        shadowOf(screen).receiveResult(setup.getIntent(), Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        return screen;
    }

    static AlertDialog lastDialog() {
        // The cast assumes the most recently shown dialog is an AlertDialog; all callers use it
        // just after the app opens one.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void answerYes() {
        lastDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Both uploads of a test must fall in the same minute, the backup names' finest unit. */
    static void awaitFreshMinute() throws InterruptedException {
        // The second within the current minute. For example, at second 50 the thread sleeps (61 −
        // 50) × 1000 = 11000 ms and wakes at second 1, leaving at least 45 seconds for both
        // uploads.
        long second = System.currentTimeMillis() / 1000 % 60;
        if (second > 45) {
            Thread.sleep((61 - second) * 1000);
        }
    }

    @Test
    public void backupListRestoreAndRemoveInTheCloud() {
        Activity backups = openLinked(0, true);
        ListView list = backups.findViewById(R.id.list);
        assertEquals(0, list.getCount());

        // backup_device opens the file-name dialog. The name typed here, "office", shows up
        // upper-cased in the stored path checked below.
        ManageDataTest.click(backups, R.id.backup_device);
        ((EditText) lastDialog().findViewById(R.id.dropbox_filename)).setText("office");
        answerYes();
        String name = ManageDataTest.companyName();
        ManageDataTest.click(backups, R.id.btn_backup);
        assertEquals(1, list.getCount());
        FileMetadata backup = (FileMetadata) list.getItemAtPosition(0);
        // The stored path is /db/V3-OFFICE, a space, two underscores and a space, then the date
        // and the time to the minute.
        assertTrue(backup.getPathDisplay(), backup.getPathDisplay().matches("/db/V3-OFFICE __ \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        ContentValues renamed = new ContentValues();
        renamed.put("co_name", "Renamed Clinic");
        // Renaming the company and then restoring row 0 must bring back the name read before the
        // rename.
        Jobs.db().updateCompany(Jobs.db().getDefaultCompany().getId(), renamed);
        list.performItemClick(null, 0, 0);
        answerYes();
        assertEquals(name, ManageDataTest.companyName());

        // Opens the row's options menu. Item 1 removes the backup, which the empty list and the
        // empty db folder confirm.
        list.getAdapter().getView(0, null, list).findViewById(R.id.backup_options).performClick();
        shadowOf(lastDialog()).clickOnItem(1);
        answerYes();
        assertEquals(0, list.getCount());
        assertEquals(0, new File(server.getRoot(), "db").list().length);
    }

    /** Runs the app's start of the given service, until its worker posts the given message. */
    static void runService(Activity from, Class<? extends Service> type, int doneMessage) throws InterruptedException {
        Intent intent;
        do {
            // getNextStartedService takes started services off the queue in order, so the loop
            // skips any others until it reaches the requested type.
            intent = shadowOf(from.getApplication()).getNextStartedService();
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        // Creates the service and sends it one start command with flags 0 and start id 1.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) from.getSystemService(Context.NOTIFICATION_SERVICE);
        String done = from.getString(doneMessage);
        // Polls up to 200 times at 100 ms, about 20 seconds, for a notification whose ticker text
        // equals the done message; if none appears, the test fails below.
        for (int i = 0; i < 200; i++) {
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                if (done.contentEquals(n.tickerText)) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no notification: " + done);
    }

    /** A photo file with its attachment row, for the my-files archive. */
    static File addPhoto(Activity files) throws Exception {
        // The file sits under the app folder at visits/pic_1.jpg, the same place that att_path
        // names relative to that folder.
        File photo = new File(AppUtils.getAppFolder(files), "visits/pic_1.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), "photo".getBytes());
        ContentValues attachment = new ContentValues();
        attachment.put("att_co_id", Jobs.db().getDefaultCompany().getId());
        attachment.put("att_path", "/visits/pic_1.jpg");
        attachment.put("att_refid", 1);
        // The attachment row is what links the photo to the default company for the my-files
        // archive.
        Jobs.db().insertAttachment(attachment);
        return photo;
    }

    @Test
    public void myFilesUploadAndDownload() throws Exception {
        Activity files = openLinked(1, true);
        File photo = addPhoto(files);

        ManageDataTest.click(files, R.id.btn_backup);
        answerYes();
        runService(files, DropboxServiceUpload.class, R.string.msg_zip_file_was_uploaded_to_dropbox);
        String[] uploaded = new File(server.getRoot(), "myfiles").list();
        assertEquals(1, uploaded.length);
        // The archive name has the V3-ROBOLECTRIC prefix, two spaces, then the date, the time to
        // the minute and .zip.
        assertTrue(uploaded[0], uploaded[0].matches("V3-ROBOLECTRIC  \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\.zip"));

        // The photo is deleted so the download must be what restores its content.
        photo.delete();
        // The refresh reloads the remote list, so row 0 is the archive uploaded above.
        shadowOf(files).clickMenuItem(R.id.menu_refresh);
        ShadowLooper.idleMainLooper();
        ((ListView) files.findViewById(R.id.list)).performItemClick(null, 0, 0);
        answerYes();
        runService(files, DropboxServiceDownload.class, R.string.msg_zip_file_was_downloaded_and_installed_to_this_device);
        assertEquals("photo", new String(Files.readAllBytes(photo.toPath())));
    }

    @Test
    public void failedMyFilesUploadIsReported() throws Exception {
        Activity files = openLinked(1, true);
        addPhoto(files);
        ((BaseApplication) files.getApplication()).getDropboxSession().auth().tokenRevoke();

        ManageDataTest.click(files, R.id.btn_backup);
        answerYes();
        // With the token revoked, the upload worker must end by posting the nothing-was-uploaded
        // message.
        runService(files, DropboxServiceUpload.class, R.string.msg_nothing_was_uploaded_);
    }

    @Test
    public void uploadWithoutPurchaseOpensSetupAndCloses() {
        Activity backups = openLinked(0, false);
        ManageDataTest.click(backups, R.id.btn_backup);
        assertEquals(DropboxSetup.class.getName(), Jobs.nextStarted(backups).getComponent().getClassName());
        // Without registration, backup opens setup and closes the backups screen.
        assertTrue(backups.isFinishing());
        // list() returns null because the db folder was never created, so nothing reached the
        // server.
        assertNull(new File(server.getRoot(), "db").list());
    }

    @Test
    public void revokedTokenGivesAnEmptyListAndNoUpload() throws Exception {
        Activity backups = openLinked(0, true);
        ((BaseApplication) backups.getApplication()).getDropboxSession().auth().tokenRevoke();
        ManageDataTest.click(backups, R.id.btn_backup);
        assertEquals(0, ((ListView) backups.findViewById(R.id.list)).getCount());
        assertNull(new File(server.getRoot(), "db").list());
        // The revoked token leaves the list empty, and the failure is shown in a dialog.
        assertEquals(backups.getString(R.string.msg_backup_failed), shadowOf(lastDialog()).getMessage().toString());
    }

    @Test
    public void sameNameIsKeptUnlessOverwriteIsChosen() throws Exception {
        // Both backups must get the same minute-stamped name for the overwrite check to make
        // sense.
        awaitFreshMinute();
        Activity backups = openLinked(0, true);
        ManageDataTest.click(backups, R.id.btn_backup);
        File[] stored = new File(server.getRoot(), "db").listFiles();
        byte[] first = Files.readAllBytes(stored[0].toPath());
        ContentValues renamed = new ContentValues();
        renamed.put("co_name", "Renamed Clinic");
        Jobs.db().updateCompany(Jobs.db().getDefaultCompany().getId(), renamed);

        ManageDataTest.click(backups, R.id.btn_backup);
        // Without overwrite, the second backup leaves the existing file's bytes unchanged.
        assertArrayEquals(first, Files.readAllBytes(stored[0].toPath()));

        // Ticking the overwrite box in the file-name dialog lets the next backup replace the file
        // of the same name.
        ManageDataTest.click(backups, R.id.backup_device);
        ((CheckBox) lastDialog().findViewById(R.id.dropbox_filename_overwrite)).setChecked(true);
        answerYes();
        ManageDataTest.click(backups, R.id.btn_backup);
        // The replacement still leaves one file, now with the renamed company's data.
        assertEquals(1, new File(server.getRoot(), "db").list().length);
        assertFalse(Arrays.equals(first, Files.readAllBytes(stored[0].toPath())));
    }

    @Test
    public void restoreAfterTheSessionIsDroppedKeepsTheData() {
        Activity backups = openLinked(0, true);
        ManageDataTest.click(backups, R.id.btn_backup);
        ListView list = backups.findViewById(R.id.list);
        assertEquals(1, list.getCount());
        // What "change account" on the setup screen does while the list stays shown.
        ((BaseApplication) backups.getApplication()).clearDropboxSession();
        ContentValues renamed = new ContentValues();
        renamed.put("co_name", "Renamed Clinic");
        Jobs.db().updateCompany(Jobs.db().getDefaultCompany().getId(), renamed);
        list.performItemClick(null, 0, 0);
        answerYes();
        // The renamed value stays, so restoring without a session leaves the local data as it was.
        assertEquals("Renamed Clinic", ManageDataTest.companyName());
    }
}
