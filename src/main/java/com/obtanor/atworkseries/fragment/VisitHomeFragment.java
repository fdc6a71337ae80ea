/*
 * Home screen listing visits, with a text filter, a date-range spinner and a pull-to-refresh list.
 * getDateFilter turns the spinner choice into a range key. That key is saved to preferences, shown
 * as a label and, with the filter text, handed to LoadVisitsTask by reload. Row menus, the popup
 * menu and the option dialogs call back into the package-level methods here to email, text,
 * reschedule, mark or cancel visits. Picker results return through onActivityResult with request
 * code 1 for rescheduling and 2 for a custom range. rangeFrom and rangeTo are state shared by the
 * spinner, the range picker, the label and the saved instance state.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextMenu;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.Payload;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.util.DateRange;
import com.obtanor.atworkseries.util.EmailSender;
import com.obtanor.atworkseries.util.MergeTemplate;
import com.obtanor.atworkseries.util.SmsSender;
import com.obtanor.atworkseries.util.TemplateMerger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VisitHomeFragment extends BaseVisitFragment {

    /**
     * Bounds of the current date filter, written by getDateFilter, selectSavedFilter and the range
     * picker result; the label stays empty while either is null.
     */
    private Date rangeFrom;
    private Date rangeTo;

    private EditText filterEdit;
    private Spinner dateSpinner;
    private boolean dontPickCustomDate;
    private PullToRefreshListFragment listFragment;
    /**
     * Package-level so that LoadVisitsTask can swap its adapter and end the refresh.
     */
    PullToRefreshListView listView;

    /**
     * The adapter and cursor are replaced together by LoadVisitsTask, which then closes the cursor
     * they replaced.
     */
    AppointmentAdapter adapter;
    Cursor cursor;
    private TextView dateRangeText;
    private View pickDateButton;
    private View rootView;
    /**
     * The visit the reschedule picker applies to; VisitMenuItemListener sets it before request
     * code 1 starts, and onActivityResult reads it when the result arrives.
     */
    long rescheduleVisitId;

    /**
     * Month-day-year pattern for the today, tomorrow and yesterday texts built in onCreate.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
    String todayText;
    String tomorrowText;
    String yesterdayText;
    Calendar calendar;

    /**
     * ACTION_DIAL only fills in the trimmed number behind a chooser, so the user still places the
     * call.
     */
    private void callCustomer(String phoneNumber) {
        String uri = "tel:" + AppUtils.trimString(phoneNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        startActivity(Intent.createChooser(intent, getActivity().getString(R.string.title_call_customer)));
    }

    /**
     * Example: if both ends format to the same medium-style text, as for a one-day range, only
     * that date is shown; otherwise the label reads "from - to".
     */
    private void updateDateRangeText() {
        String dateRange = "";
        if (rangeFrom != null && rangeTo != null) {
            dateRange = AppUtils.formatDateWithStyle(profile, rangeFrom, DateFormat.MEDIUM);
            String dateTo = AppUtils.formatDateWithStyle(profile, rangeTo, DateFormat.MEDIUM);
            if (!dateRange.equals(dateTo)) {
                dateRange += " - " + dateTo;
            }
        }
        dateRangeText.setText(dateRange);
    }

    private String getFilterText() {
        return filterEdit.getText().toString();
    }

    /**
     * getDateFilter also rewrites rangeFrom and rangeTo as a side effect. Each call starts a
     * separate LoadVisitsTask.
     */
    final void reload() {
        String textFilter = getFilterText();
        String dateFilter = getDateFilter();
        new LoadVisitsTask(this, textFilter, dateFilter).execute();
    }

    /**
     * A missing end of the range is seeded with the current time. The result comes back under
     * request code 2.
     */
    final void openDateRangePicker() {
        ActivityLauncher.pickDateRangeForResult(this,
                rangeFrom != null ? rangeFrom.getTime() : new Date().getTime(),
                rangeTo != null ? rangeTo.getTime() : new Date().getTime(),
                null, getString(R.string.title_ok), 2);
    }

    @Override
    public int getTitleRes() {
        return R.string.app_name;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen so the list matches the stored data.
        reload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: run on the 10th, todayText is the 10th; adding one day gives the 11th, and
        // subtracting two from that gives the 9th. The calendar is then reset to now.
        calendar = Calendar.getInstance();
        todayText = dateFormat.format(calendar.getTime());
        calendar.add(Calendar.DATE, 1);
        tomorrowText = dateFormat.format(calendar.getTime());
        calendar.add(Calendar.DATE, -2);
        yesterdayText = dateFormat.format(calendar.getTime());
        calendar = Calendar.getInstance();
        // Restores the values written in onSaveInstanceState under the same keys.
        if (savedInstanceState != null) {
            rangeFrom = (Date) savedInstanceState.getSerializable("dateRangeFrom");
            rangeTo = (Date) savedInstanceState.getSerializable("dateRangeTo");
            dontPickCustomDate = savedInstanceState.getBoolean("dontPickCustomDate");
        }
        setHasOptionsMenu(true);
    }

    /**
     * Order matters: getDateFilter first sets rangeFrom and rangeTo, which updateDateRangeText
     * then shows. The pick button is visible only for a custom-prefixed key.
     */
    protected void onFilterChanged() {
        String range = getDateFilter();
        boolean custom = range.startsWith(DateRange.customKey);
        pickDateButton.setVisibility(custom ? View.VISIBLE : View.GONE);
        saveFilter(range);
        updateDateRangeText();
        reload();
    }

    // Stores the selected date filter in the preferences
    protected void saveFilter(String range) {
        // selectSavedFilter reads the same key, so the two must stay in step; commit writes
        // synchronously.
        preferences.edit().putString("E35786E11FB992B0D758D6749C47E3E2", range).commit();
    }

    /**
     * The request code comes back to onActivityResult; VisitMenuItemListener passes 1 for
     * rescheduling.
     */
    protected void showDatePicker(Calendar calendar, int requestCode) {
        ActivityLauncher.pickDateTimeNotAnd(this, calendar, null, null, requestCode);
    }

    // Shows the status-dependent actions of a visit anchored to the given view
    protected void showVisitMenu(long visitId, Calendar visitDate, TextView anchor) {
        // The visit's extra value picks the visible status group: "2" shows the finished group,
        // "1" the pending group, and any other value leaves the groups as the menu resource
        // defines them.
        Task visit = dataManager.loadProject(visitId);
        PopupMenu menu = new PopupMenu(getActivity(), anchor);
        menu.getMenuInflater().inflate(R.menu.visit_view, menu.getMenu());
        if ("2".equals(visit.getExtra())) {
            menu.getMenu().setGroupVisible(R.id.status_pending, false);
            menu.getMenu().setGroupVisible(R.id.status_finished, true);
        }
        if ("1".equals(visit.getExtra())) {
            menu.getMenu().setGroupVisible(R.id.status_pending, true);
            menu.getMenu().setGroupVisible(R.id.status_finished, false);
        }
        // The listener keeps this loaded visit, so its email and phone are the ones in place when
        // the menu opened.
        menu.setOnMenuItemClickListener(new VisitMenuItemListener(this, visit, visitId, visitDate));
        menu.show();
    }

    protected void cancelVisit(long visitId) {
        // Writes status type 3 for this profile and visit. The list reloads only on success, while
        // a toast reports either outcome.
        boolean set = dataManager.updateProjectStatusType(profile.getId(), visitId, 3);
        if (set) reload();
        showToast(set ? getString(R.string.msg_appointment_was_canceled) :
                getString(R.string.msg_failed_to_canceled_appointment));
    }

    protected void markVisitDone(long visitId) {
        // Same flow as cancelVisit, but with status type 2.
        boolean set = dataManager.updateProjectStatusType(profile.getId(), visitId, 2);
        if (set) reload();
        showToast(set ? getString(R.string.msg_appointment_status_was_changed) :
                getString(R.string.msg_failed_to_change_appointment_status));
    }

    protected void selectSavedFilter() {
        // With nothing saved, "w+0" preselects the this-week entry.
        String saved = preferences.getString("E35786E11FB992B0D758D6749C47E3E2", "w+0");
        String[] texts = getResources().getStringArray(R.array.entries_appointments_date_filters);
        // Walks the spinner entries and selects the first whose label matches the saved key. On
        // every pass the saved key is resolved into rangeFrom and rangeTo, but a blank entry label
        // clears them, so they end up reflecting the last entry checked. Example: a saved "m+1"
        // stops at the next-month entry with the next-month bounds.
        for (int i = 0; i < texts.length; i++) {
            String text = texts[i];
            DateRange range = new DateRange(saved);
            Date[] dates = range.resolveRange();
            if (AppUtils.isBlank(text)) {
                rangeFrom = null;
                rangeTo = null;
            } else {
                rangeFrom = dates[0];
                rangeTo = dates[1];
            }
            if (saved.equals("today") && texts[i].equals(getString(R.string.today))) {
                dateSpinner.setSelection(i);
                break;
            } else if (saved.equals("m+0") && texts[i].equals(getString(R.string.this_month))) {
                dateSpinner.setSelection(i);
                break;
            } else if (saved.equals("w+0") && texts[i].equals(getString(R.string.this_week))) {
                dateSpinner.setSelection(i);
                break;
            } else if (saved.equals("m+1") && texts[i].equals(getString(R.string.next_month))) {
                dateSpinner.setSelection(i);
                break;
            } else if (saved.equals("w+1") && texts[i].equals(getString(R.string.next_week))) {
                dateSpinner.setSelection(i);
                break;
            } else if (saved.equals("y+0") && texts[i].equals(getString(R.string.this_year))) {
                dateSpinner.setSelection(i);
                break;
            } else if (saved.startsWith(DateRange.customKey) && texts[i].equals(getString(R.string.other))) {
                dateSpinner.setSelection(i);
                break;
            } else if (saved.equals("") && texts[i].equals(getString(R.string.all))) {
                dateSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Maps the selected label to a range key. Fixed labels give keys such as "today", "w+0" or
     * "m+1", "other" builds a custom key from the current bounds, "all" gives an empty key, and
     * any other label passes through unchanged. The key is then resolved, and its bounds are
     * stored in rangeFrom and rangeTo.
     */
    protected String getDateFilter() {
        String range = (String) dateSpinner.getSelectedItem();
        if (range.equals(getString(R.string.today))) range = "today";
        if (range.equals(getString(R.string.this_week))) range = "w+0";
        if (range.equals(getString(R.string.this_month))) range = "m+0";
        if (range.equals(getString(R.string.next_month))) range = "m+1";
        if (range.equals(getString(R.string.next_week))) range = "w+1";
        if (range.equals(getString(R.string.this_year))) range = "y+0";
        // Needs rangeFrom and rangeTo already set, from the saved state, the saved key or the
        // range picker.
        if (range.equals(getString(R.string.other))) {
            range = DateRange.buildKey(rangeFrom.getTime(), rangeTo.getTime());
        }
        if (range.equals(getString(R.string.all))) {
            rangeFrom = null;
            rangeTo = null;
            range = "";
        }
        DateRange dateRange = new DateRange(range);
        Date[] dates = dateRange.resolveRange();
        rangeFrom = dates[0];
        rangeTo = dates[1];
        return range;
    }

    /**
     * Setting this fragment as the target is what lets the dialog send its clicks to emailVisit
     * and textVisit.
     */
    protected void showReminderDialog(long visitId, String email, String phone) {
        DialogFragment dialog = new RemindOptionsDialog();
        dialog.setArguments(buildOptionsArgs(email, phone, visitId));
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "remind_dialog");
    }

    /** The reminder and send dialogs read these back from their arguments after re-creation. */
    private static Bundle buildOptionsArgs(String email, String phone, long visitId) {
        Bundle args = new Bundle();
        args.putString("email", email);
        args.putString("phone", phone);
        args.putLong("visit_id", visitId);
        return args;
    }

    /**
     * Same setup as showReminderDialog, but with SendOptionsDialog, whose choices reach
     * sendZipEmail and copySummaryToClipboard; it is shown under the same tag.
     */
    protected void showSendDialog(long visitId, String email, String phone) {
        DialogFragment dialog = new SendOptionsDialog();
        dialog.setArguments(buildOptionsArgs(email, phone, visitId));
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "remind_dialog");
    }

    protected void emailVisit(long visitId) {
        Task visit = dataManager.loadProject(visitId);
        Customer item = visit.getItem();
        // Template 2 for this profile: its tag text, merged with plain-mode data, becomes the
        // subject and its body text becomes the message. The result returns with request code 3,
        // which the switch in onActivityResult has no case for.
        Payload payload = dataManager.loadPrintTemplate(profile.getId(), 2);
        String emailTemplate = payload.getApTag();
        String emailBody = payload.getAp();
        String recipientEmail = item.getEmail();
        MergeTemplate data = TemplateMerger
                .buildMergeData(getActivity(), config, MergeTemplate.MODE_PLAIN, profile, visit, item);
        String subject = data.fill(emailTemplate);
        String body = data.fill(emailBody);
        EmailSender.sendEmailForResult(this, 3, recipientEmail, subject, body);
    }

    protected void textVisit(long visitId) {
        Task task = dataManager.loadProject(visitId);
        Customer customer = task.getItem();
        // Template 3's alias text is merged in rich mode and sent to the customer's phone with
        // request code 4.
        Payload payload = dataManager.loadPrintTemplate(profile.getId(), 3);
        String textTemplate = payload.getApAlias();
        MergeTemplate data = TemplateMerger
                .buildMergeData(getActivity(), config, MergeTemplate.MODE_RICH, profile, task, customer);
        String text = data.fill(textTemplate);
        SmsSender.sendSms(this, 4, customer.getPhone(), text);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.visit_list_home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = true;
        // Only the add item is handled; returning false for any other item lets other handlers
        // take it.
        if (menuItem.getItemId() == R.id.menu_add) {
            ActivityLauncher.openNewVisit(getActivity());
        } else {
            result = false;
        }
        return result;
    }

    protected void addNewVisit() {
        ActivityLauncher.openNewVisit(getActivity());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Position 0 gets no menu. For other rows the header is the customer name, and the call
        // item appears only when the phone is not blank.
        if (info.position > 0) {
            Task task = dataManager.loadProject(info.id);
            String phone = task.getItem().getPhone();
            menu.setHeaderTitle(task.getItem().getName());
            getActivity().getMenuInflater().inflate(R.menu.ctx_list_visit_home, menu);
            MenuItem menuItem = menu.findItem(R.id.menu_call);
            menuItem.setTitle(getString(R.string.title_call) + " " + phone);
            menuItem.setVisible(AppUtils.isNotBlank(phone));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The row id is used as the visit id; its customer id and task id feed the customer and
        // history screens.
        Task task = dataManager.loadProject(info.id);
        long customerId = task.getItem().getId();
        long taskId = task.getTaskId();
        String phone = task.getItem().getPhone();
        boolean result = true;
        if (item.getItemId() == R.id.menu_call) {
            callCustomer(phone);
        } else if (item.getItemId() == R.id.menu_to_customer) {
            ActivityLauncher.openCustomerView(getActivity(), customerId);
        } else if (item.getItemId() == R.id.menu_history) {
            ActivityLauncher.openVisitHistory(getActivity(), customerId, taskId);
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 moves rescheduleVisitId to the picked time. Code 2 stores the picked range as a
        // custom key. Other codes fall through after super.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    long dateTime = data.getLongExtra("fromdate", 0);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(dateTime);
                    boolean moved = dataManager.rescheduleProject(profile.getId(), rescheduleVisitId, calendar);
                    if (moved) reload();
                    showToast(moved ? "Appointment was rescheduled" : "Failed to reschedule");
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    long dateFrom = data.getLongExtra("fromdate", 0);
                    long dateTo = data.getLongExtra("todate", 0);
                    // Saving the key lets selectSavedFilter restore the "other" entry later.
                    // reload then rebuilds the custom key from these new bounds while "other"
                    // stays selected.
                    saveFilter(DateRange.buildKey(dateFrom, dateTo));
                    rangeFrom = new Date(dateFrom);
                    rangeTo = new Date(dateTo);
                    updateDateRangeText();
                    reload();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches a root kept from an earlier call from its old parent before a new root is
        // inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        try {
            rootView = inflater.inflate(R.layout.infosys_fragment_home, container, false);
        } catch (InflateException e) {
        }
        filterEdit = (EditText) rootView.findViewById(R.id.filter_text);
        dateRangeText = (TextView) rootView.findViewById(R.id.filter_date_range);
        dateSpinner = (Spinner) rootView.findViewById(R.id.filter_date);
        dateSpinner.setOnItemSelectedListener(new FilterSpinnerListener(this));
        pickDateButton = rootView.findViewById(R.id.btn_pick_date);
        pickDateButton.setOnClickListener(new PickDateClickListener(this));
        // Runs after the spinner listener is attached and the pick button is looked up, since a
        // selection may reach onFilterChanged at once; the list is looked up after it.
        selectSavedFilter();
        rootView.findViewById(R.id.btn_add).setOnClickListener(new AddVisitClickListener(this));
        // The list fragment must already be registered with the fragment manager under this id
        // when this runs.
        listFragment = (PullToRefreshListFragment) getFragmentManager().findFragmentById(R.id.frag_ptr_list);
        listView = (PullToRefreshListView) listFragment.getPullToRefreshListView();
        listView.setOnRefreshListener(new RefreshListener(this));
        ListView realListView = listView.getRefreshableView();
        realListView.setOnItemClickListener(new VisitItemClickListener(this));
        realListView.setEmptyView(getLayoutInflater(null).inflate(R.layout.list_item_appointment_empty, null));
        registerForContextMenu(realListView);
        // Starts with an unfiltered query, with empty text and date key, so rows show before the
        // first LoadVisitsTask finishes; that task later replaces this cursor and closes it.
        cursor = dataManager.queryProjectsByFilter(profile, "", "");
        adapter = new AppointmentAdapter(this, getActivity(), cursor);
        realListView.setAdapter(adapter);
        listFragment.setListShown(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reloads with the spinner selection restored in onCreateView. The text watcher is
        // attached afterwards, so later typing reaches FilterTextWatcher.
        reload();
        filterEdit.addTextChangedListener(new FilterTextWatcher(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Date is Serializable, so the range survives recreation and onCreate reads it back under
        // these keys.
        outState.putSerializable("dateRangeFrom", rangeFrom);
        outState.putSerializable("dateRangeTo", rangeTo);
        outState.putBoolean("dontPickCustomDate", dontPickCustomDate);
    }


}
