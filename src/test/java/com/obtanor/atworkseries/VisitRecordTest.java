/*
 * Drives the visit edit screen end to end under Robolectric: every test stores a visit with
 * makeVisit, and all but attachmentScopes open it from Home's list and tap through the screens it
 * starts (card editor, template picker, image and video choosers, audio recorder, finger paint).
 * Child screens are built or followed from the intent the host started, and their results are
 * handed back by hand through finishTo or reply. Both idle the main looper so the host's result
 * handling runs before any assertion. Checks read what was saved back from the database (the visit
 * row, attachment rows) and from files on disk rather than from views. Helpers write real media,
 * an 8 by 8 JPEG and an AAC track in MP4, so the app's decoders and merger work on genuine files.
 */
package com.obtanor.atworkseries;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fourmob.colorpicker.ColorPickerSwatch;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fingerpaint.FingerPaint;
import com.obtanor.atworkseries.fragment.VisitNoteEditFragment;
import com.obtanor.atworkseries.model.Attachment;
import com.obtanor.atworkseries.model.AttachmentScope;
import com.obtanor.atworkseries.model.CompanyInfo;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.ui.AudioRecordActivity;
import com.obtanor.atworkseries.ui.CardEditActivity;
import com.obtanor.atworkseries.ui.HomeActivity;
import com.obtanor.atworkseries.ui.ImageChooserActivity;
import com.obtanor.atworkseries.ui.PickTemplateActivity;
import com.obtanor.atworkseries.ui.TemplateEditActivity;
import com.obtanor.atworkseries.ui.VideoChooserActivity;
import com.obtanor.atworkseries.ui.ViewFileActivity;
import com.obtanor.atworkseries.ui.VisitEditActivity;
import com.obtanor.atworkseries.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D1 to D7: the visit record's customer, notes and attachments. */
@RunWith(RobolectricTestRunner.class)
public class VisitRecordTest {

    @Before
    public void mountStorage() {
        // Sets the state each test starts from; leaveRecorderWithoutStorage switches it to
        // unmounted afterwards, for the recorder only.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Makes a visit today for a new customer, as the new-appointment screen saves it. */
    static long makeVisit() {
        // The visit is filed under the default company, whose id also picks the status label
        // below.
        CompanyInfo company = Jobs.db().getDefaultCompany();
        Task task = new Task();
        task.setItem(new Customer(0, "Ann", "Lee"));
        task.setStartDate(Calendar.getInstance());
        task.setTitle("Checkup");
        // The label stores the status id as text, looked up for this company with the value 1.
        task.setLabel(String.valueOf(Jobs.db().findStatusId(company.getId(), 1)));
        // Returns the visit's row id; addAttachment and attachmentScopes file rows under it before
        // any screen is opened.
        return Jobs.db().insertProject(task, company);
    }

    /** Opens the first appointment of Home's list. */
    static VisitEditActivity open() {
        HomeActivity home = Jobs.home();
        ListView list = home.findViewById(android.R.id.list);
        // The first data row sits after any header views, so its adapter position equals the
        // header count; with no headers it is 0.
        int row = list.getHeaderViewsCount();
        // getChildAt counts from the first visible row while the adapter position counts from the
        // top, so the two indexes agree only while the list is scrolled to the top.
        list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
        // The cast fails if the click started anything but the visit editor.
        return (VisitEditActivity) Jobs.follow(home);
    }

    static VisitEditActivity openVisit() {
        makeVisit();
        return open();
    }

    /**
     * Finds a note tab by its "col" argument, the same key under which addAttachment files a row
     * (att_reftag) and that attachments() queries.
     */
    static VisitNoteEditFragment note(VisitEditActivity visit, String col) {
        for (Fragment f : visit.getSupportFragmentManager().getFragments()) {
            // Fragments of other kinds are skipped before getArguments is read.
            if (f instanceof VisitNoteEditFragment && col.equals(f.getArguments().getString("col"))) {
                return (VisitNoteEditFragment) f;
            }
        }
        // Fails the test, rather than returning null, when no fragment with that key is attached.
        throw new AssertionError("no note tab " + col);
    }

    /** Hands what the child activity finished with back to the activity that started it. */
    static void finishTo(Activity host, Activity child) {
        // Replays the child's own start intent with the result code and data it set, so the child
        // must already have called setResult; receiveResult uses that intent to find the request
        // the host made.
        shadowOf(host).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Idling runs whatever the host posted while handling the result, before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    static void reply(Activity host, Intent sent, Intent result) {
        // Always reports RESULT_OK; for screens never built, such as camera, speech recognizer or
        // gallery, the test supplies the data itself, or null where the app reads a file it asked
        // for.
        shadowOf(host).receiveResult(sent, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
    }

    static Task visitRow(VisitEditActivity visit) {
        // Reloads the visit from the database by the editor's "id" extra, so checks see what was
        // saved rather than what the screen shows; 0 is the fallback when the extra is missing.
        return Jobs.db().loadProject(visit.getIntent().getLongExtra("id", 0));
    }

    @Test
    public void changeVisitCustomer() {
        // Bob is stored up front as a second customer of the default company, so the search reply
        // can name a real row id.
        ContentValues bob = new ContentValues();
        bob.put("en_fname", "Bob");
        bob.put("en_lname", "Ray");
        bob.put("en_co_id", Jobs.db().getDefaultCompanyId());
        long bobId = Jobs.db().insertEntity(bob);
        VisitEditActivity visit = openVisit();
        visit.findViewById(R.id.customer_info_block).performClick();
        CardEditActivity card = (CardEditActivity) Jobs.follow(visit);
        card.findViewById(R.id.btn_search).performClick();
        // The search button starts a picker that is never built; its intent is taken from the card
        // and answered directly.
        Intent pick = Jobs.nextStarted(card);
        // The reply carries the row id and the names; the assertion below checks that the id
        // reached the visit row.
        reply(card, pick, new Intent().putExtra("_id", bobId).putExtra("en_fname", "Bob").putExtra("en_lname", "Ray"));
        card.findViewById(R.id.btn_save).performClick();
        finishTo(visit, card);
        assertEquals(bobId, visitRow(visit).getItem().getId());
        // After the change the editor starts itself again, so the next intent started names
        // VisitEditActivity.
        assertEquals(VisitEditActivity.class.getName(), Jobs.nextStarted(visit).getComponent().getClassName());
    }

    @Test
    public void writeNotes() {
        VisitEditActivity visit = openVisit();
        // The pr_text2 tab's text card opens the card editor; what is saved there is read back
        // below from the visit's status field.
        note(visit, "pr_text2").getView().findViewById(R.id.card_visit_text).performClick();
        CardEditActivity card = (CardEditActivity) Jobs.follow(visit);
        EditText text = card.findViewById(R.id.visit_text_value);
        text.setText("Pain ");
        // The cursor goes to the end so the template and dictated text land after "Pain ", leaving
        // the first four characters for the bold step.
        text.setSelection(text.length());
        card.findViewById(R.id.btn_template).performClick();
        PickTemplateActivity pick = (PickTemplateActivity) Jobs.follow(card);
        // Calls the picker's selection callback directly instead of tapping a row in its list.
        pick.onTemplateSelected("note_text", "rest a week. ");
        finishTo(card, pick);
        card.findViewById(R.id.btn_speak).performClick();
        Intent speech = Jobs.nextStarted(card);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // Two candidates come back; the check below expects the first, "call on Monday", in the
        // saved text.
        reply(card, speech, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("call on Monday", "fall on Monday"))));
        // Selects characters 0 to 4, "Pain", so bold wraps just that word and the saved text holds
        // <b>Pain</b>.
        text.setSelection(0, 4);
        card.findViewById(R.id.btn_richtext_bold).performClick();
        card.findViewById(R.id.btn_save).performClick();
        finishTo(visit, card);
        // The saved note holds markup, which is why the checks look for tags as well as words.
        String saved = visitRow(visit).getStatus();
        assertTrue(saved, saved.contains("<b>Pain</b>") && saved.contains("rest a week.") && saved.contains("call on Monday"));

        // A long press on the note card shows a confirm dialog; idling lets it appear before it is
        // fetched.
        note(visit, "pr_text2").getView().findViewById(R.id.card_visit_text).performLongClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming starts the template editor with the whole saved note as the "tpl_value"
        // extra.
        Intent template = Jobs.nextStarted(visit);
        assertEquals(TemplateEditActivity.class.getName(), template.getComponent().getClassName());
        assertEquals(saved, template.getStringExtra("tpl_value"));
    }

    /** Runs the main looper until the condition holds, for work that a chooser does on its own thread. */
    static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 10 ms, about five seconds; sleeping gives the other thread real
        // time, and idling then runs what it posted, after which the final assertTrue fails if the
        // condition still does not hold.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    /** A small real JPEG, as a camera or gallery leaves it. */
    static File jpeg(File file) throws Exception {
        // Creates missing parent folders, since the camera output path and attachment folders may
        // not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 blank bitmap at quality 90 is enough for a decoder to accept; its contents
            // are never checked.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static ArrayList<Attachment> attachments(VisitEditActivity visit, String col) {
        // Reads the attachment rows of the default company for this visit and tab key straight
        // from the database; tests index this list with get(0) and get(1) in the order it returns.
        return Jobs.db().loadAttachments(Jobs.db().getDefaultCompanyId(), visit.getIntent().getLongExtra("id", 0), col);
    }

    /** Under native graphics, as the start command draws, the photo still decodes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void attachPhoto() throws Exception {
        VisitEditActivity visit = openVisit();
        // The pr_text1 tab carries the media buttons; its picture button opens the image chooser.
        note(visit, "pr_text1").getView().findViewById(R.id.btn_picture).performClick();
        final ImageChooserActivity chooser = (ImageChooserActivity) Jobs.follow(visit);
        chooser.findViewById(R.id.buttonTakePicture).performClick();
        Intent camera = Jobs.nextStarted(chooser);
        // The camera never runs: the test writes a JPEG at the path the chooser put in
        // EXTRA_OUTPUT and replies with no data, so the chooser must read that file itself.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        reply(chooser, camera, null);
        // The thumbnail is loaded off the main thread; waiting for a drawable makes sure the
        // picture is ready before saving.
        await(() -> ((ImageView) chooser.findViewById(R.id.imageViewThumb)).getDrawable() != null);
        chooser.findViewById(R.id.btn_save).performClick();
        finishTo(visit, chooser);
        Attachment photo = attachments(visit, "pr_text1").get(0);
        // Photos are filed as type 2, the same value addAttachment uses for pic_ files.
        assertEquals(2, photo.getType());
        // The stored path is a URI string; its path part names the copy the app made, pic_*.jpg
        // inside a folder called files.
        File copy = new File(Uri.parse(photo.getPath()).getPath());
        assertTrue(copy.getName(), copy.getName().startsWith("pic_") && copy.getName().endsWith(".jpg") && copy.exists());
        assertEquals("files", copy.getParentFile().getName());
    }

    /** A small real AAC segment in an MP4 box, as the recorder would leave one, built with isoparser. */
    static void segment(String path, int frames) throws Exception {
        // The raw ADTS stream goes to a temporary file first because AACTrackImpl reads its frames
        // from a data source.
        File adts = File.createTempFile("segment", ".aac");
        try (FileOutputStream out = new FileOutputStream(adts)) {
            // Each frame is the 7-byte header written below plus an 8-byte payload, so the frame
            // length field is 15.
            int length = 7 + 8;
            // With length 15 the header carries 15 >> 11 = 0 in the fourth byte, 15 >> 3 = 1 as
            // the fifth, and (15 & 7) << 5 = 224 joined with 0x1F as the sixth, giving 0xFF.
            for (int i = 0; i < frames; i++) {
                // ADTS header: AAC LC, 16 kHz, mono, frame length, then an empty payload
                out.write(new byte[] {(byte) 0xFF, (byte) 0xF1, 0x60, (byte) (0x40 | (length >> 11)),
                        (byte) (length >> 3), (byte) (((length & 7) << 5) | 0x1F), (byte) 0xFC});
                // The payload is all zero bytes; only the frame count matters, since the sample
                // counts checked later equal the frames written.
                out.write(new byte[8]);
            }
        }
        // The track is wrapped in a Movie and written as an MP4 container at the recorder's own
        // segment path, replacing any file already there.
        Movie movie = new Movie();
        movie.addTrack(new AACTrackImpl(new FileDataSourceImpl(adts)));
        try (FileOutputStream out = new FileOutputStream(path)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
    }

    /** Records one segment: a tap on the timer starts it, a tick of the clock passes, a second tap stops it. */
    static void record(AudioRecordActivity recorder, int frames) throws Exception {
        // The first tap starts a segment, whose path the recorder appends to its recordedFiles
        // list, read below by reflection.
        recorder.findViewById(R.id.timerValue).performClick();
        // Advancing the clock one second and running a single task lets exactly one timer tick
        // run; idling the whole looper would keep running the timer, which posts itself again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).runOneTask();
        ArrayList<String> segments = ReflectionHelpers.getField(recorder, "recordedFiles");
        // The newest path is filled with real audio before the stop tap, so a later merge finds a
        // valid file.
        segment(segments.get(segments.size() - 1), frames);
        recorder.findViewById(R.id.timerValue).performClick();
    }

    /** Opens the recorder from the first note tab's audio button. */
    static AudioRecordActivity openRecorder(VisitEditActivity visit) {
        note(visit, "pr_text1").getView().findViewById(R.id.btn_audio).performClick();
        return (AudioRecordActivity) Jobs.follow(visit);
    }

    /** Saves the recording to the first note tab and counts the samples of the merged audio. */
    static int saveAndCountSamples(VisitEditActivity visit, AudioRecordActivity recorder) throws Exception {
        recorder.findViewById(R.id.btn_save).performClick();
        // The recorder finishes only after its merge, which may run off the main thread, so the
        // wait is on isFinishing.
        await(recorder::isFinishing);
        finishTo(visit, recorder);
        // Takes the first attachment of pr_text1, so callers must begin with a visit that has
        // nothing else filed there.
        File merged = new File(Uri.parse(attachments(visit, "pr_text1").get(0).getPath()).getPath());
        // The merged track's sample count is the sum of the frames written to each segment, for
        // example 3 + 5 = 8.
        return MovieCreator.build(merged.getPath()).getTracks().get(0).getSamples().size();
    }

    @Test
    public void recordAudio() throws Exception {
        VisitEditActivity visit = openVisit();
        final AudioRecordActivity recorder = openRecorder(visit);
        record(recorder, 3);
        record(recorder, 5);
        // Two segments of 3 and 5 frames must merge into one track of 8 samples, showing both were
        // joined.
        assertEquals(8, saveAndCountSamples(visit, recorder));
        Attachment audio = attachments(visit, "pr_text1").get(0);
        // Audio is filed as type 3, and the merged file is named audio_*.mp4.
        assertEquals(3, audio.getType());
        File merged = new File(Uri.parse(audio.getPath()).getPath());
        assertTrue(merged.getName(), merged.getName().startsWith("audio_") && merged.getName().endsWith(".mp4"));
    }

    /** Pausing the recorder mid-segment finishes that segment, and resuming records the next one. */
    @Test
    public void pauseWhileRecording() throws Exception {
        VisitEditActivity visit = openVisit();
        final AudioRecordActivity recorder = openRecorder(visit);
        recorder.findViewById(R.id.timerValue).performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).runOneTask();
        ArrayList<String> segments = ReflectionHelpers.getField(recorder, "recordedFiles");
        // Only the first segment exists here; the pause must close it and the resume start a
        // second, checked next.
        segment(segments.get(0), 3);
        // Not through the controller: it idles the looper, where the running timer re-posts itself.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(recorder);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(recorder);
        // Two paths now: the segment closed by the pause and the one started by the resume.
        assertEquals(2, segments.size());
        segment(segments.get(1), 5);
        // This tap stops the second segment, which the resume started without any tap.
        recorder.findViewById(R.id.timerValue).performClick();
        assertEquals(8, saveAndCountSamples(visit, recorder));
    }

    @Test
    public void leaveRecorderWithoutStorage() {
        VisitEditActivity visit = openVisit();
        // Unmounted is set after the visit opens but before the recorder is built, so only the
        // recorder sees missing storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        AudioRecordActivity recorder = openRecorder(visit);
        // Without storage, back must still close the recorder rather than be held.
        recorder.onBackPressed();
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void failedMergeKeepsTheRecording() throws Exception {
        VisitEditActivity visit = openVisit();
        final AudioRecordActivity recorder = openRecorder(visit);
        record(recorder, 3);
        record(recorder, 5);
        ArrayList<String> segments = ReflectionHelpers.getField(recorder, "recordedFiles");
        // Deleting the second segment's file makes the merge fail.
        new File(segments.get(1)).delete();
        recorder.findViewById(R.id.btn_save).performClick();
        // On failure the recorder shows a fragment tagged "alert" instead of finishing.
        await(() -> recorder.getSupportFragmentManager().findFragmentByTag("alert") != null);
        assertFalse(recorder.isFinishing());
        // The first segment must survive the failed merge so that saving can be tried again.
        assertTrue(new File(segments.get(0)).exists());
        // Rewriting the missing segment lets the retried save succeed with all 8 samples.
        segment(segments.get(1), 5);
        assertEquals(8, saveAndCountSamples(visit, recorder));
    }

    /** Views of the given type under root, in drawing order. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        // Walks depth-first with each parent before its children; drawSketch picks a swatch by its
        // index in this order.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static void stroke(View pad, float... xy) {
        // Needs at least one x,y pair: the first pair is the down point, each later pair a move,
        // and the last pair is repeated as the up point; 10,10,60,60,120,40 gives down at (10,10),
        // moves to (60,60) and (120,40), and up at (120,40).
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    /** Picks an action from an attachment's popup in the grid of a note tab. */
    static void popup(VisitNoteEditFragment note, int index, int action) {
        GridView grid = note.getView().findViewById(R.id.grid);
        // Builds a fresh row view for the index from the adapter rather than finding one on
        // screen, then taps its popup button.
        grid.getAdapter().getView(index, null, grid).findViewById(R.id.btn_popup).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item's listener is called directly from the popup's shadow; the action id must be in
        // that menu, or findItem returns null.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(action));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void drawSketch() throws Exception {
        VisitEditActivity visit = openVisit();
        VisitNoteEditFragment note = note(visit, "pr_text1");
        note.getView().findViewById(R.id.btn_write).performClick();
        FingerPaint pad = (FingerPaint) Jobs.follow(visit);
        // The color item opens a picker dialog fragment tagged colorpicker; idling lets the
        // fragment attach before it is looked up.
        shadowOf(pad).clickMenuItem(R.id.menu_color);
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) pad.getSupportFragmentManager().findFragmentByTag("colorpicker");
        // Taps the seventh swatch in the dialog's view tree.
        views(picker.getDialog().getWindow().getDecorView(), ColorPickerSwatch.class).get(6).performClick();
        View canvas = pad.findViewById(android.R.id.content);
        // The paint view is the first child of the content frame; the stroke draws on it before
        // saving.
        stroke(((ViewGroup) canvas).getChildAt(0), 10, 10, 60, 60, 120, 40);
        shadowOf(pad).clickMenuItem(R.id.menu_save);
        finishTo(visit, pad);
        Attachment sketch = attachments(visit, "pr_text1").get(0);
        // Sketches are filed as type 5.
        assertEquals(5, sketch.getType());
        File saved = new File(Uri.parse(sketch.getPath()).getPath());
        assertTrue(saved.getName(), saved.getName().endsWith(".jpg") && saved.exists());

        // Change on the sketch starts the painter again with the stored path in the "in" extra.
        popup(note, 0, R.id.menu_change);
        Intent redraw = Jobs.nextStarted(visit);
        assertEquals(sketch.getPath(), redraw.getStringExtra("in"));
        // Built straight from that intent rather than followed, so setup takes it through the
        // whole start-up lifecycle.
        pad = (FingerPaint) Robolectric.buildActivity(FingerPaint.class, redraw).setup().get();
        stroke(((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0), 100, 100, 20, 150);
        shadowOf(pad).clickMenuItem(R.id.menu_save);
        finishTo(visit, pad);
        List<Attachment> now = attachments(visit, "pr_text1");
        // Redrawing replaces the sketch in place: there is still one row, and its file exists.
        assertEquals(1, now.size());
        assertTrue(new File(Uri.parse(now.get(0).getPath()).getPath()).exists());
    }

    /** A file filed as an attachment of the visit's first note, the way the note tab files one. */
    static File addAttachment(long visitId, int type, String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Task task = Jobs.db().loadProject(visitId);
        long companyId = Jobs.db().getDefaultCompanyId();
        // The JPEG is written into the folder AppUtils gives for this company, the visit's
        // customer and the visit.
        File file = jpeg(new File(AppUtils.getFilesFolder(context, companyId, task.getItem().getId(), visitId), name));
        ContentValues row = new ContentValues();
        row.put("att_co_id", companyId);
        // The row keeps the path as converted by toAppRelativePath, not the absolute one.
        row.put("att_path", AppUtils.toAppRelativePath(context, file.getPath()));
        row.put("att_type", type);
        // The row points at the visit as an "event" under tab pr_text1, so it shows in that tab's
        // grid.
        row.put("att_refid", visitId);
        row.put("att_reftype", "event");
        row.put("att_reftag", "pr_text1");
        // pub 1 starts the row shared; toggling it once, as manageAttachments and attachmentScopes
        // do, leaves it unshared.
        row.put("pub", 1);
        Jobs.db().insertAttachment(row);
        return file;
    }

    @Test
    public void replaceVideo() throws Exception {
        // The visit starts with one video, type 4, in pr_text1, so change on item 0 opens the
        // video chooser.
        File old = addAttachment(makeVisit(), 4, "video_1.3gp");
        VisitEditActivity visit = open();
        popup(note(visit, "pr_text1"), 0, R.id.menu_change);
        final VideoChooserActivity chooser = (VideoChooserActivity) Jobs.follow(visit);
        chooser.findViewById(R.id.buttonChooseVideo).performClick();
        Intent gallery = Jobs.nextStarted(chooser);
        assertEquals("video/*", gallery.getType());
        // The chooser is only checked for taking the file's path; the bytes come from the JPEG
        // helper.
        File picked = jpeg(new File(visit.getCacheDir(), "holiday.mp4"));
        reply(chooser, gallery, new Intent().setData(Uri.fromFile(picked)));
        // The chooser shows the picked path once its own thread is done.
        await(() -> ((TextView) chooser.findViewById(R.id.textViewFile)).getText().toString().equals(picked.getPath()));
        chooser.findViewById(R.id.btn_save).performClick();
        finishTo(visit, chooser);
        Attachment video = attachments(visit, "pr_text1").get(0);
        // The copy keeps the picked file's name and lands in the old video's folder.
        assertEquals(new File(old.getParentFile(), "holiday.mp4"), new File(Uri.parse(video.getPath()).getPath()));
        assertTrue(new File(old.getParentFile(), "holiday.mp4").exists());
    }

    static View dialogView(VisitEditActivity visit, String tag) {
        // Idling first lets a dialog fragment shown by the last action attach; if none has the
        // tag, getView is called on null and throws.
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) visit.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    @Test
    public void manageAttachments() throws Exception {
        File file = addAttachment(makeVisit(), 2, "pic_1.jpg");
        VisitEditActivity visit = open();
        VisitNoteEditFragment note = note(visit, "pr_text1");
        GridView grid = note.getView().findViewById(R.id.grid);
        // Tapping the item starts the file viewer, which is then built from the intent the visit
        // sent.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.block_item).performClick();
        // Not made visible: its share menu's ShareActionProvider needs a package monitor, which
        // Robolectric's package manager does not offer.
        Activity viewer = Robolectric.buildActivity(ViewFileActivity.class, Jobs.nextStarted(visit)).create().start().resume().get();
        // The viewer shows the file's name as its title.
        assertEquals("pic_1.jpg", viewer.getActionBar().getTitle());

        popup(note, 0, R.id.menu_open_external);
        // Open externally sends a chooser intent; the view request itself is wrapped in its
        // EXTRA_INTENT.
        Intent external = Jobs.nextStarted(visit).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("image/*", external.getType());
        // The data URI points at the same file on disk.
        assertEquals(file.getPath(), external.getData().getPath());

        popup(note, 0, R.id.menu_edit);
        View title = dialogView(visit, "title_dialog");
        ((EditText) title.findViewById(R.id.file_description)).setText("Left knee");
        // Saving the title dialog writes the description as the attachment's title.
        title.findViewById(R.id.btn_save).performClick();
        // Public toggles sharing; addAttachment filed the row shared, so it ends unshared.
        popup(note, 0, R.id.menu_public);
        Attachment changed = attachments(visit, "pr_text1").get(0);
        assertEquals("Left knee", changed.getTitle());
        assertFalse(changed.isShared());

        popup(note, 0, R.id.menu_moveto);
        View move = dialogView(visit, "moveto_dialog");
        // Choosing tab_3 and saving moves the row from pr_text1 to pr_text3, and the pager is
        // expected to turn to page 3.
        move.findViewById(R.id.tab_3).performClick();
        move.findViewById(R.id.btn_save).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(attachments(visit, "pr_text1").isEmpty());
        assertEquals(1, attachments(visit, "pr_text3").size());
        assertEquals(3, ((ViewPager) visit.findViewById(R.id.pager)).getCurrentItem());

        // Delete asks for confirmation; once it is confirmed, both the row and the file on disk
        // are gone.
        popup(note(visit, "pr_text3"), 0, R.id.menu_delete);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(attachments(visit, "pr_text3").isEmpty());
        assertFalse(file.exists());
    }

    /** The title dialog, re-created by the system after a rotation, still saves the title. */
    @Test
    public void editTitleAfterRecreation() throws Exception {
        addAttachment(makeVisit(), 2, "pic_1.jpg");
        // A controller is built from open()'s intent so the test can recreate the activity; the
        // editor open() returned is left alone.
        ActivityController<VisitEditActivity> c = Robolectric.buildActivity(VisitEditActivity.class, open().getIntent()).setup();
        popup(note(c.get(), "pr_text1"), 0, R.id.menu_edit);
        // The dialog is made to attach before recreate, so it is restored with the fragment state.
        dialogView(c.get(), "title_dialog");
        c.recreate();
        // After recreate, c.get() is the new instance, and the dialog is looked up again in its
        // fragment manager.
        View title = dialogView(c.get(), "title_dialog");
        ((EditText) title.findViewById(R.id.file_description)).setText("Left knee");
        title.findViewById(R.id.btn_save).performClick();
        assertEquals("Left knee", attachments(c.get(), "pr_text1").get(0).getTitle());
    }

    /** Which attachments a visit hands on: a note tab's own, all, the shared ones only, or none. */
    @Test
    public void attachmentScopes() throws Exception {
        long id = makeVisit();
        long company = Jobs.db().getDefaultCompanyId();
        addAttachment(id, 2, "pic_1.jpg");
        addAttachment(id, 3, "audio_1.mp4");
        // Flips sharing on the second row of pr_text1, so only one of the two stays shared; the
        // check below expects that one to be the photo, type 2.
        Jobs.db().toggleAttachmentShared(Jobs.db().loadAttachments(company, id, "pr_text1").get(1).getId());
        // Nothing is filed under pr_text2, so that tab's list is empty.
        assertEquals(0, Jobs.db().loadAttachments(company, id, "pr_text2").size());
        // With scope ALL both rows come back, shared or not.
        assertEquals(2, Jobs.db().loadAttachmentsByScope(company, id, null, AttachmentScope.ALL).size());
        List<Attachment> shared = Jobs.db().loadAttachmentsByScope(company, id, null, AttachmentScope.SHAREDONLY);
        assertEquals(1, shared.size());
        assertEquals(2, shared.get(0).getType());
        // NONE yields no rows even though both exist.
        assertEquals(0, Jobs.db().loadAttachmentsByScope(company, id, null, AttachmentScope.NONE).size());
    }

    /** Replacing a photo from the gallery removes the old file; an audio row plays and stops. */
    @Test
    public void replacePhotoAndPlayAudio() throws Exception {
        long id = makeVisit();
        File old = addAttachment(id, 2, "pic_1.jpg");
        addAttachment(id, 3, "audio_1.mp4");
        VisitEditActivity visit = open();
        VisitNoteEditFragment note = note(visit, "pr_text1");
        // Item 0 is the photo, so change opens the image chooser; this time the picture comes from
        // the gallery.
        popup(note, 0, R.id.menu_change);
        final ImageChooserActivity chooser = (ImageChooserActivity) Jobs.follow(visit);
        chooser.findViewById(R.id.buttonChooseImage).performClick();
        Intent gallery = Jobs.nextStarted(chooser);
        assertEquals("image/*", gallery.getType());
        reply(chooser, gallery, new Intent().setData(Uri.fromFile(jpeg(new File(visit.getCacheDir(), "knee.jpg")))));
        await(() -> ((ImageView) chooser.findViewById(R.id.imageViewThumb)).getDrawable() != null);
        chooser.findViewById(R.id.btn_save).performClick();
        finishTo(visit, chooser);
        List<Attachment> files = attachments(visit, "pr_text1");
        // The old pic_1.jpg is deleted once it is replaced.
        assertFalse(old.exists());
        assertTrue(new File(Uri.parse(files.get(0).getPath()).getPath()).exists());

        GridView grid = note.getView().findViewById(R.id.grid);
        // The shadow player only plays sources it has media info for, keyed here by the audio
        // row's file path, with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(files.get(1).getUri()).getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Row 1 is the audio, as in the list read above.
        View row = grid.getAdapter().getView(1, null, grid);
        row.findViewById(R.id.btn_start).performClick();
        // The adapter's private player field is read by reflection: it must be playing after start
        // and set back to null after stop.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(grid.getAdapter(), "player")).isPlaying());
        row.findViewById(R.id.btn_stop).performClick();
        assertEquals(null, ReflectionHelpers.getField(grid.getAdapter(), "player"));
    }

    @Test
    public void openVideoInAnotherApp() throws Exception {
        addAttachment(makeVisit(), 4, "video_1.3gp");
        VisitEditActivity visit = open();
        popup(note(visit, "pr_text1"), 0, R.id.menu_open_external);
        Intent external = Jobs.nextStarted(visit).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("video/*", external.getType());
    }
}
