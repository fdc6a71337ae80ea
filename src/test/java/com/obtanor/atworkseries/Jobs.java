package com.obtanor.atworkseries;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.ui.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the job tests: start past the first-run wizard, follow started activities. */
public final class Jobs {
    private Jobs() {
    }

    /** Marks the first-run wizard as done, as finishing it does, and starts Home as MainActivity would. */
    public static HomeActivity home() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean(StartTest.FIRST_RUN_DONE, true).commit();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (HomeActivity) follow(main);
    }

    /** The next activity the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Builds and shows the activity that the given one started last. */
    public static Activity follow(Activity from) {
        Intent intent = nextStarted(from);
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity next = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return next;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses the keys of the time picker shown in the given manager (e.g. "1", "0", "3", "0", "AM"), then Set. */
    public static void pickTime(FragmentManager manager, String... keys) {
        ShadowLooper.idleMainLooper();
        View picker = ((DialogFragment) manager.findFragmentByTag("time_dialog")).getView();
        for (String key : keys) {
            ArrayList<View> found = new ArrayList<>();
            picker.findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (key.equals(((TextView) view).getText().toString()) && view.isClickable()) {
                    view.performClick();
                    break;
                }
            }
        }
        picker.findViewById(R.id.set_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static AppDatabase db() {
        return AppDatabase.getInstance();
    }
}
