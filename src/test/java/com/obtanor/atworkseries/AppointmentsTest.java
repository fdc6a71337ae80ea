package com.obtanor.atworkseries;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.DateTimePickerFragment;
import com.obtanor.atworkseries.fragment.VisitHomeFragment;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.ui.HomeActivity;
import com.obtanor.atworkseries.ui.VisitAddActivity;
import com.obtanor.atworkseries.ui.VisitEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B1-B8: the appointments tab of Home. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

    static VisitHomeFragment tab(HomeActivity home) {
        return (VisitHomeFragment) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
    }

    /** Hands the result the child activity finished with back to the activity that started it. */
    static void answer(Activity parent, Activity child) {
        ShadowActivity s = shadowOf(child);
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), s.getResultCode(), s.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void newAppointmentWritesVisitAndOpensEditor() {
        HomeActivity home = Jobs.home();
        tab(home).getView().findViewById(R.id.btn_add).performClick();
        Activity add = Jobs.follow(home);
        assertEquals(VisitAddActivity.class, add.getClass());

        add.findViewById(R.id.card_schedule_datetime).performClick();
        Activity picker = Jobs.follow(add);
        DateTimePickerFragment pf = (DateTimePickerFragment) ((android.support.v4.app.FragmentActivity) picker)
                .getSupportFragmentManager().findFragmentByTag("single_pane");
        picker.findViewById(R.id.block_from_date).performClick();
        pf.onDateSet(null, 2030, Calendar.MARCH, 14);
        picker.findViewById(R.id.btn_save).performClick();
        answer(add, picker);

        add.findViewById(R.id.visit_customer_name).performClick();
        Activity card = Jobs.follow(add);
        type(card, R.id.customer_fname, "Mary");
        type(card, R.id.customer_lname, "Smith");
        card.findViewById(R.id.btn_save).performClick();
        answer(add, card);

        type(add, R.id.visit_purpose, "Checkup");
        type(add, R.id.visit_category, "Routine");
        shadowOf(add).clickMenuItem(R.id.menu_save);

        Intent edit = Jobs.nextStarted(add);
        assertEquals(VisitEditActivity.class.getName(), edit.getComponent().getClassName());
        Task visit = Jobs.db().loadProject(edit.getLongExtra("id", 0));
        assertEquals("Checkup", visit.getTitle());
        assertEquals("Routine", visit.getCode());
        assertEquals(2030, visit.getStartDate().get(Calendar.YEAR));
        assertEquals(14, visit.getStartDate().get(Calendar.DAY_OF_MONTH));
        assertEquals("Mary", visit.getItem().getFirstName());
        assertEquals("Smith", visit.getItem().getLastName());
    }
}
