/*
 * Lets the user pick a single date, a date with a time, or a from/to range, and reports the result
 * to the host activity through DateRangeListener. The mode comes from the fragment arguments and
 * decides which date and time blocks onCreateView shows. Tapping a block opens a date or time
 * picker dialog after recording that block's view id. When the dialog answers, onDateSet or
 * onDialogTimeSet compares the recorded id with the block ids to decide whether fromCalendar or
 * toCalendar changes, then redraws the labels. Save normalizes the calendars for the date-only
 * modes and hands both dates to the listener, while clear nulls them.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.doomonafireball.betterpickers.timepicker.TimePickerBuilder;
import com.doomonafireball.betterpickers.timepicker.TimePickerDialogFragment;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickerFragment extends BaseFragment implements
        CalendarDatePickerDialog.OnDateSetListener, TimePickerDialogFragment.TimePickerDialogHandler {

    /**
     * Heading shown above the pickers; it falls back to a default string when the argument is
     * blank.
     */
    private String title;
    // picker mode: 1 date and time, 4 date only, 2 date range,
    // 3 date range with an end time
    private int type;
    /**
     * Read from the "and" argument; it controls whether the clear button is visible.
     */
    private boolean showClearButton;
    /**
     * Label of the save button, defaulting to the save string when the argument is blank.
     */
    private String positiveTitle;

    private TextView fromDateText;
    private TextView toDateText;

    private TextView fromTimeText;
    private TextView toTimeText;

    private TextView fromDateButton;
    private View fromDateTimeBlock;
    View fromDateBlock;
    View fromTimeBlock;

    private View toDateTimeBlock;
    View toDateBlock;
    View toTimeBlock;

    /**
     * View id of the date block whose picker is open; onDateSet compares it with the block ids to
     * choose the calendar to update.
     */
    private int selectedDateButton;
    /**
     * View id of the time block whose picker is open; onDialogTimeSet uses it the same way.
     */
    private int selectedTimeButton;
    /**
     * Null means "not set". Both calendars start at the current time, may be nulled by onCreate or
     * clearDates, and are recreated on demand by the picker callbacks.
     */
    Calendar fromCalendar = Calendar.getInstance();
    Calendar toCalendar = Calendar.getInstance();
    /**
     * The host activity, cast to this interface in onAttach.
     */
    private DateRangeListener dateRangeListener;

    @Override
    public int getTitleRes() {
        return R.string.blank;
    }

    /**
     * Rewrites all four labels from the two calendars; a null calendar shows the not-set text for
     * both its date and its time.
     */
    private void updateLabels() {

        String fromDate = getString(R.string.title_not_set);
        String fromTime = getString(R.string.title_not_set);
        String toDate = getString(R.string.title_not_set);
        String toTime = getString(R.string.title_not_set);

        DateFormat timeFormat = DateFormat
                .getTimeInstance(DateFormat.SHORT);

        if (fromCalendar != null) {
            Date fromLocalDate = null;
            long fromDateTime = fromCalendar.getTimeInMillis();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(fromDateTime);
            fromLocalDate = c.getTime();
            // The date part goes through AppUtils.formatDate with the inherited profile, and the
            // time part through the device's short time format.
            fromDate = AppUtils.formatDate(profile, fromLocalDate);
            fromTime = timeFormat.format(fromLocalDate);
        }

        if (toCalendar != null) {
            Date toLocalDate = null;
            long toDateTime = toCalendar.getTimeInMillis();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(toDateTime);
            toLocalDate = c.getTime();
            toDate = AppUtils.formatDate(profile, toLocalDate);
            toTime = timeFormat.format(toLocalDate);
        }

        fromDateText.setText(fromDate);
        fromTimeText.setText(fromTime);

        toDateText.setText(toDate);
        toTimeText.setText(toTime);

    }

    /**
     * After this call, submitRange reports null for both ends until a picker sets them again.
     */
    protected void clearDates() {
        this.fromCalendar = null;
        this.toCalendar = null;
        updateLabels();
    }

    @Override
    public void onDialogTimeSet(int reference, int hourOfDay,
                                int minute) {
        // The reference argument is not read; the recorded block id alone decides which calendar
        // changes.
        if (selectedTimeButton == fromTimeBlock.getId()) {
            // A cleared calendar is recreated from the current date, so picking 14:30 after a
            // clear gives today at 14:30.
            fromCalendar = (fromCalendar == null ? Calendar
                    .getInstance() : fromCalendar);
            fromCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            fromCalendar.set(Calendar.MINUTE, minute);

            // clear the seconds off date from and to when start and end hours
            // are chosen
            if (type == 4) {
                fromCalendar.set(Calendar.SECOND, 0);
                fromCalendar.set(Calendar.MILLISECOND, 0);
            }

        }

        if (selectedTimeButton == toTimeBlock.getId()) {
            toCalendar = (toCalendar == null ? Calendar.getInstance()
                    : toCalendar);
            toCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            toCalendar.set(Calendar.MINUTE, minute);

            // clear the seconds off date from and to when start and end hours
            // are chosen
            if (type == 4) {
                toCalendar.set(Calendar.SECOND, 0);
                toCalendar.set(Calendar.MILLISECOND, 0);
            }

        }

        updateLabels();

    }

    /**
     * Records btnId first, because onDateSet gets no hint of which block opened the dialog.
     */
    protected void showDatePicker(int btnId, Calendar cal) {
        this.selectedDateButton = btnId;

        // A null calendar opens the dialog on today's date.
        if (cal == null) {
            cal = Calendar.getInstance();
        }

        // Calendar.MONTH is zero-based, and onDateSet writes the returned month straight back into
        // a Calendar, so no conversion is needed in either direction.
        CalendarDatePickerDialog ddp = CalendarDatePickerDialog.newInstance(this
                        , cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        // Both date blocks use the same tag and the activity-level fragment manager, while the
        // time picker uses the child fragment manager.
        ddp.show(getFragmentManager(), "fromdate_picker");

    }

    @Override
    public void onDateSet(CalendarDatePickerDialog dialog, int selYear,
                          int selectedMonth, int selectedDay) {

        // Only year, month and day are set, so a time of day chosen earlier survives a date
        // change.
        if (selectedDateButton == fromDateBlock.getId()) {
            fromCalendar = (fromCalendar == null ? Calendar.getInstance()
                    : fromCalendar);
            fromCalendar.set(Calendar.YEAR, selYear);
            fromCalendar.set(Calendar.MONTH, selectedMonth);
            fromCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);

        }

        if (selectedDateButton == toDateBlock.getId()) {
            toCalendar = (toCalendar == null ? Calendar.getInstance()
                    : toCalendar);
            toCalendar.set(Calendar.YEAR, selYear);
            toCalendar.set(Calendar.MONTH, selectedMonth);
            toCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);

        }

        updateLabels();

    }

    /**
     * Reads both calendars into Dates, widens them to whole days in modes 4 and 2, and passes them
     * to the listener; either end may be null.
     */
    protected void submitRange() {
        Date fromDate = null;
        Date toDate = null;

        if (fromCalendar != null) {
            fromDate = fromCalendar.getTime();

            // reset time component and milliseconds
            if (type == 4 || type == 2) {
                // In modes 4 and 2 the start moves to midnight, for example 5 March 10:12 becomes
                // 5 March 00:00:00.000. The field calendar itself is changed, not a copy.
                fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
                fromCalendar.set(Calendar.MINUTE, 0);
                fromCalendar.set(Calendar.SECOND, 0);
                fromCalendar.set(Calendar.MILLISECOND, 0);
                fromDate = fromCalendar.getTime();
            }

        }

        if (toCalendar != null) {
            toDate = toCalendar.getTime();

            // move the time component to the end of the day
            if (type == 4 || type == 2) {
                // The end moves to the last millisecond of its day, 23:59:59.999, so a range
                // ending on the 5th covers every instant of the 5th. Modes 1 and 3 keep the picked
                // times.
                toCalendar.set(Calendar.HOUR_OF_DAY, 23);
                toCalendar.set(Calendar.MINUTE, 59);
                toCalendar.set(Calendar.SECOND, 59);
                toCalendar.set(Calendar.MILLISECOND, 999);
                toDate = toCalendar.getTime();
            }

        }

        // The listener is only assigned in onAttach, so this call depends on the fragment having
        // been attached.
        dateRangeListener.onRangeSelected(fromDate, toDate);

    }

    protected void showTimePicker(int id) {
        this.selectedTimeButton = id;
        // The picker is shown through the child fragment manager with this fragment as its
        // handler, so the answer arrives in onDialogTimeSet.
        new TimePickerBuilder()
                .setFragmentManager(getChildFragmentManager())
                .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                .addTimePickerDialogHandler(this).show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement DateRangeListener; any other activity makes this cast
        // throw ClassCastException.
        dateRangeListener = (DateRangeListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, type stays 0, both calendars keep the current time, and title and
        // positiveTitle stay null.
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            if (AppUtils.isBlank(title)) {
                title = getString(R.string.title_date_time);
            }
            showClearButton = args.getBoolean("and", false);

            positiveTitle = args.getString("title_positive");
            if (AppUtils.isBlank(positiveTitle)) {
                positiveTitle = getString(R.string.title_save);
            }

            type = args.getInt("type");

            // In all four modes a missing fromdate clears the from calendar; when it is present,
            // its millis are applied.
            if (type == 2
                    || type == 3
                    || type == 1
                    || type == 4) {
                if (args.containsKey("fromdate")) {
                    long fromDateTime = args.getLong("fromdate");
                    fromCalendar.setTimeInMillis(fromDateTime);
                } else {
                    fromCalendar = null;
                }
            }

            // Mode 2 needs both fromdate and todate; if either is missing, both calendars are
            // cleared, even a from date set just above. Other modes leave toCalendar at the
            // current time.
            if (type == 2) {
                if (args.containsKey("fromdate")
                        && args.containsKey("todate")) {
                    long fromDateTime = args.getLong("fromdate");
                    long toDateTime = args.getLong("todate");
                    fromCalendar.setTimeInMillis(fromDateTime);
                    toCalendar.setTimeInMillis(toDateTime);
                } else {
                    fromCalendar = null;
                    toCalendar = null;
                }
            }

        }

        // Only the recorded block ids are restored, so a picker answer arriving after recreation
        // still targets the right calendar.
        if (savedInstanceState != null) {
            this.selectedDateButton = savedInstanceState.getInt("selectedDateBtn");
            this.selectedTimeButton = savedInstanceState
                    .getInt("selectedTimeBtn");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_datetime, null);

        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);
        titleView.setVisibility(AppUtils.isNotBlank(title) ? View.VISIBLE
                : View.GONE);
        fromDateText = (TextView) view.findViewById(R.id.text_from_date);
        fromTimeText = (TextView) view.findViewById(R.id.text_from_time);

        fromDateButton = (TextView) view
                .findViewById(R.id.btn_from_date);
        toDateText = (TextView) view.findViewById(R.id.text_to_date);
        toTimeText = (TextView) view.findViewById(R.id.text_to_time);

        fromDateTimeBlock = view.findViewById(R.id.block_from_datetime);
        fromDateBlock = view.findViewById(R.id.block_from_date);
        fromTimeBlock = view.findViewById(R.id.block_from_time);

        toDateTimeBlock = view.findViewById(R.id.block_to_datetime);
        toDateBlock = view.findViewById(R.id.block_to_date);
        toTimeBlock = view.findViewById(R.id.block_to_time);

        // The block views are the click targets, and their ids are what the pickers record, so
        // each block needs a distinct id in the layout.
        fromDateBlock.setOnClickListener(new FromDateClickListener(this));
        toDateBlock.setOnClickListener(new ToDateClickListener(this));

        fromTimeBlock.setOnClickListener(new FromTimeClickListener(this));
        toTimeBlock.setOnClickListener(new ToTimeClickListener(this));

        Button publishButton = (Button) view.findViewById(R.id.btn_save);
        publishButton.setText(positiveTitle);
        publishButton.setOnClickListener(new SaveClickListener(this));

        Button cancelButton = (Button) view.findViewById(R.id.btn_clear);
        cancelButton.setOnClickListener(new ClearClickListener(this));
        // The clear button is shown only when the "and" argument was true.
        cancelButton.setVisibility(showClearButton ? View.VISIBLE
                : View.GONE);

        View cancelButton2 = view.findViewById(R.id.btn_cancel);
        cancelButton2.setOnClickListener(new DateTimeCancelClickListener(this));

        // Modes 1 and 4 show only the from block: mode 1 with its time, mode 4 without it.
        if (type == 1
                || type == 4) {
            fromDateTimeBlock.setVisibility(View.VISIBLE);
            toDateTimeBlock.setVisibility(View.GONE);
            fromDateButton.setText(R.string.title_date);

            if (type == 4) {
                fromTimeBlock.setVisibility(View.GONE);
            }

            if (type == 1) {
                fromTimeBlock.setVisibility(View.VISIBLE);
            }
        }
        // Modes 2 and 3 show both blocks; mode 2 hides both times, and mode 3 shows only the end
        // time.
        if (type == 3
                || type == 2) {
            fromDateTimeBlock.setVisibility(View.VISIBLE);
            toDateTimeBlock.setVisibility(View.VISIBLE);

            if (type == 2) {
                fromTimeBlock.setVisibility(View.GONE);
                toTimeBlock.setVisibility(View.GONE);
            }

            if (type == 3) {
                fromTimeBlock.setVisibility(View.GONE);
                toTimeBlock.setVisibility(View.VISIBLE);
            }

        }

        // The labels are filled only now that the text views have been looked up.
        updateLabels();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore which block a pending picker answer belongs to.
        outState.putInt("selectedDateBtn", selectedDateButton);
        outState.putInt("selectedTimeBtn", selectedTimeButton);
    }

}
