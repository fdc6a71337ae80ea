/*
 * Feeds an expandable list of visits from the host fragment's data manager, with one group per
 * cursor row and a single child row under each group. loadVisits runs at construction and turns
 * each row into a Task. When the row carries a transaction, it also builds a VisitHistoryItem and
 * stores it in the host's groupItems under the task id. getGroupView shows the date, status and
 * purpose, plus a transaction block gated by a preference. getChildView shows three notes with
 * labels taken from profile settings. The host supplies all shared state: the data manager,
 * filters, profile, preferences and the item map.
 */
package com.obtanor.atworkseries.fragment;

import static com.obtanor.atworkseries.database.AppDatabase.getCalendarColumn;
import static com.obtanor.atworkseries.database.AppDatabase.getDoubleColumn;
import static com.obtanor.atworkseries.database.AppDatabase.getIntColumn;
import static com.obtanor.atworkseries.database.AppDatabase.getLongColumn;
import static com.obtanor.atworkseries.database.AppDatabase.getStringColumn;

import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.util.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VisitHistoryAdapter extends BaseExpandableListAdapter {

    /**
     * Groups in display order, where group position i is visits.get(i); loadVisits adds one entry
     * per cursor row, so a project returned on several rows appears as several groups.
     */
    ArrayList<Task> visits = new ArrayList<>();
    final VisitHistoryFragment host;

    /**
     * Loads data at once, so the host's dataManager, category and selectedCategory must already be
     * set.
     */
    VisitHistoryAdapter(VisitHistoryFragment ff) {
        host = ff;
        loadVisits();
    }

    /**
     * Rebuilds visits from scratch on each call; the cursor is walked by absolute position and
     * closed after the last row.
     */
    protected void loadVisits() {

        visits.clear();
        String list_all = host.getString(R.string.title_all);

        // Rows are filtered by the host's category id and the currently selected category value.
        Cursor cursor = host.dataManager.queryProjectsByEntityFilter(host.category.getId(), host.selectedCategory);

        for (int i = 0; i < cursor.getCount(); i++) {

            cursor.moveToPosition(i);

            long pr_id = getLongColumn(cursor, "_id");
            long entity_id = getLongColumn(cursor, "pr_entity_id");
            Calendar startDate = getCalendarColumn(cursor, "pr_date");
            String statusIcon = getStringColumn(cursor, "pr_name");
            String pr_fn = getStringColumn(cursor, "en_fname");
            String pr_ln = getStringColumn(cursor, "en_lname");
            String pr_phone1 = getStringColumn(cursor, "en_phone1");
            String pr_phone2 = getStringColumn(cursor, "en_phone2");
            String pr_text1 = getStringColumn(cursor, "pr_text1");
            String pr_text2 = getStringColumn(cursor, "pr_text2");
            String pr_text3 = getStringColumn(cursor, "pr_text3");
            String titlePre = getStringColumn(cursor, "st_name");
            String st_type = getStringColumn(cursor, "st_type");
            String maxVals = getStringColumn(cursor, "pr_cat");


            int prStatus = getIntColumn(cursor, "pr_status");
            long start = startDate != null ? startDate.getTimeInMillis() : 0;

            Customer customer = new Customer(entity_id, pr_fn, pr_ln);

            Task project = new Task();

            // Task fields serve as slots: title holds pr_name, subtitle, status and tag hold the
            // three pr_text notes, info holds st_name, extra holds st_type and code holds pr_cat;
            // the view methods read them back through the matching getters.
            project.setTaskId(pr_id);
            project.setTitle(statusIcon);
            project.setSubtitle(pr_text1);
            project.setStatus(pr_text2);
            project.setTag(pr_text3);
            project.setStartDate(startDate);
            // The numeric status is stored as text in the label.
            project.setLabel(String.valueOf(prStatus));

            project.setInfo(titlePre);
            project.setExtra(st_type);
            project.setCode(maxVals);

            // load items
            String tranx_id = getStringColumn(cursor, "tran_id");
            Calendar tran_date = getCalendarColumn(cursor, "tran_date");
            double tran_amt = getDoubleColumn(cursor, "tran_amt");
            // TRAN_BALANCE is null while the transaction has no payments; the balance is then the
            // amount.
            double tran_balance = cursor.isNull(cursor.getColumnIndex("TRAN_BALANCE")) ? tran_amt
                    : getDoubleColumn(cursor, "TRAN_BALANCE");
            String tran_status = getStringColumn(cursor, "TRAN_STATUS");

            // When TRAN_ID reads 0 the row gets no VisitHistoryItem, but the visit is still added
            // below.
            long item_id = getLongColumn(cursor, "TRAN_ID");
            if (item_id != 0) { // load transactions only
                VisitHistoryItem info = new VisitHistoryItem(host);
                info.id = item_id;
                info.date = tran_date;
                info.status = tran_status;
                info.amount = tran_amt;
                info.code = tranx_id;
                info.balance = tran_balance;

                // add to map
                host.groupItems.put(pr_id, info);
            }

            // add
            visits.add(project);
        }
        cursor.close();
    }

    /**
     * Index 0 is always the all-title, followed by each category TITLE in cursor order; since the
     * list is seeded with one entry, an array is always returned, never null.
     */
    public String[] getTitles() {

        String[] splistList = null;

        ArrayList<String> tmpList = new ArrayList<>();
        tmpList.add(host.getString(R.string.title_all));

        Cursor cursor = host.dataManager.queryProjectCategories(host.profile.getId(), host.category.getId(), null);
        for (int i = 0; i < cursor.getCount(); i++) {

            cursor.moveToPosition(i);
            String title = getStringColumn(cursor, "TITLE");

            tmpList.add(title);
        }
        cursor.close();
        if (!tmpList.isEmpty()) {
            splistList = tmpList.toArray(new String[tmpList.size()]);
        }

        return splistList;
    }

    @Override
    public int getGroupCount() {
        return visits.size();
    }

    /**
     * Each visit has exactly one child, the notes row, so getChild and getChildId return the
     * group's own Task and id.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return visits.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return visits.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return visits.get(groupPosition).getTaskId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return visits.get(groupPosition).getTaskId();
    }

    /**
     * Ids are reported as unstable, so the list does not rely on task ids to track groups across
     * data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // The host's visitInfo item is refreshed only when a fresh row is inflated, not when a
        // recycled view is rebound.
        if (convertView == null) {
            if (host.visitInfo != null) {
                host.visitInfo.getItem().refresh();
            }

            convertView = host.getLayoutInflater(null).inflate(R.layout.list_item_group_visit_history, null);
        }

        TextView date = (TextView) convertView.findViewById(R.id.visit_date);
        TextView purpose = (TextView) convertView.findViewById(R.id.visit_purpose);

        Task info = visits.get(groupPosition);

        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

        // Without a start date the line is cleared so a recycled view shows no stale date;
        // otherwise it reads the profile-styled long date, a space, then the short locale time.
        Calendar startCal = info.getStartDate();
        if (startCal != null) {
            Date dDate = startCal.getTime();
            String visitDay = AppUtils.formatDateWithStyle(host.profile, dDate, DateFormat.LONG);
            String visitTime = timeFormat.format(dDate);
            String visitDW = new SimpleDateFormat("EEEE").format(dDate);

            date.setText(visitDay + " " + visitTime);
        } else {
            date.setText("");
        }

        String prStatusLabel = info.getInfo();
        // A drawable resource chosen from the status type and start date, applied as the status
        // icon's background.
        int visitStatus = Task.getStatusColor(info.getExtra(), info.getStartDate());

        // status
        TextView status_text = (TextView) convertView.findViewById(R.id.visit_status_text);
        ImageView status_icon = (ImageView) convertView.findViewById(R.id.visit_status);

        status_text.setText(prStatusLabel.toUpperCase());
        status_icon.setBackgroundResource(visitStatus);

        // With code "A1" and purpose "Check" the line reads "A1 : Check". With a blank code it
        // reads just "Check", and a blank result hides the view.
        String complainCode = AppUtils.isNotBlank(info.getCode()) ? (info.getCode() + " : ") : "";
        String purposeString = complainCode + AppUtils.trimString(info.getTitle());

        purpose.setText(purposeString);
        purpose.setVisibility(!AppUtils.isNotBlank(purposeString) ? View.GONE : View.VISIBLE);

        // A new listener is attached on every bind so a recycled row's button reports the task now
        // shown.
        convertView.findViewById(R.id.btn_actions).setOnClickListener(new VisitActionListener(this, info));

        VisitHistoryItem item = host.groupItems.get(info.getTaskId());

        // The block is shown only when this preference is on (true when unset) and an item exists
        // for the task; visibility is set either way so recycled views drop the previous state.
        boolean additional_info = host.preferences.getBoolean("FB322E84DF6E4CEB78EC78F956101480", true);

        convertView.findViewById(R.id.block_transaction).setVisibility(additional_info && item != null ? View.VISIBLE : View.GONE);

        if (additional_info && item != null) {

            TextView tranid = (TextView) convertView.findViewById(R.id.tran_tranid);
            TextView tranaction = (TextView) convertView.findViewById(R.id.tran_status);
            TextView tranbalace = (TextView) convertView.findViewById(R.id.tran_balance);

            tranid.setText(item.code);
            tranaction.setText(item.status);
            // With no payments this balance equals the transaction amount, as set in loadVisits.
            tranbalace.setText(host.formatAmount(item.balance));

        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = host.getLayoutInflater(null).inflate(R.layout.list_item_child_visit_history, null);
        }

        TextView text1 = (TextView) convertView.findViewById(R.id.visit_note_1);
        TextView text2 = (TextView) convertView.findViewById(R.id.visit_note_2);
        TextView text3 = (TextView) convertView.findViewById(R.id.visit_note_3);

        TextView label1 = (TextView) convertView.findViewById(R.id.visit_note_1_label);
        TextView label2 = (TextView) convertView.findViewById(R.id.visit_note_2_label);
        TextView label3 = (TextView) convertView.findViewById(R.id.visit_note_3_label);

        Task project = visits.get(groupPosition);

        String vpt1 = AppUtils.trimString(project.getSubtitle());
        String vpt2 = AppUtils.trimString(project.getStatus());
        String vpt3 = AppUtils.trimString(project.getTag());

        // Notes are trimmed and rendered as HTML, so markup stored in the note texts is
        // interpreted rather than shown literally.
        text1.setText(Html.fromHtml(vpt1));
        text2.setText(Html.fromHtml(vpt2));
        text3.setText(Html.fromHtml(vpt3));

        String lc = host.profile.getSetting("lc");

        String vl1 = host.profile.getSetting("ln1");
        String vl2 = host.profile.getSetting("ln2");
        String vl3 = host.profile.getSetting("ln3");

        if (!AppUtils.isNotBlank(lc)) {
            lc = host.getString(R.string.data_label_customer);
        }

        // Each label falls back to its string resource when its setting is blank; for example a
        // blank ln2 makes label2 show data_label_project_text_2 while ln1 and ln3 keep their
        // values.
        if (!AppUtils.isNotBlank(vl1)) {
            vl1 = host.getString(R.string.data_label_project_text_1);
        }

        if (!AppUtils.isNotBlank(vl2)) {
            vl2 = host.getString(R.string.data_label_project_text_2);
        }

        if (!AppUtils.isNotBlank(vl3)) {
            vl3 = host.getString(R.string.data_label_project_text_3);
        }

        label1.setText(vl1);
        label2.setText(vl2);
        label3.setText(vl3);

        return convertView;
    }

    /**
     * Child rows cannot be selected, so taps on them raise no child click.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
