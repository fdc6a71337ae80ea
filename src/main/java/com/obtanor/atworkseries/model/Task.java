/*
 * Data holder for one scheduled task linked to a Customer, with title, status, tag, code, start
 * and end dates and free-text label, extra, info and note, set and read through plain accessors.
 * The static getStatusColor maps a status code and a date to a drawable resource for a colored
 * marker. describe builds a one-line summary from the customer's display name and the title.
 * toString prints every field by reflection, including the linked customer.
 */
package com.obtanor.atworkseries.model;

import com.obtanor.atworkseries.doctor.R;

import java.io.Serializable;
import java.util.Calendar;

import org.apache.commons.lang3.builder.ToStringBuilder;

import com.obtanor.atworkseries.util.AppUtils;

public class Task implements Serializable {

    long taskId;
    long sequence;
    String title;
    String subtitle;
    String status;
    String tag;
    String code;
    Calendar startDate;
    Calendar endDate;
    /**
     * The linked customer; describe reads it without a null check, so it must be set first.
     */
    Customer item;
    String label;
    String extra;
    String info;
    String note;


    /**
     * "1" gives red once the date is before the current time, otherwise green. "2" gives blue. "3"
     * and any other value give gray. A visit without a date is not past.
     */
    public static int getStatusColor(String color, Calendar date) {
        int colorRight = R.drawable.rectangle_gray;

        // Calendar.getInstance gives the current moment, so the same task turns from green to red
        // once its date passes.
        boolean isPast = date != null && date.before(Calendar.getInstance());

        if ("1".equals(color)) {
            colorRight = isPast ? R.drawable.rectangle_red : R.drawable.rectangle_green;
        } else if ("2".equals(color)) {
            colorRight = R.drawable.rectangle_blue;
        } else if ("3".equals(color)) {
            colorRight = R.drawable.rectangle_gray;
        }
        return colorRight;
    }

    public Task() {
    }

    public Customer getItem() {
        return item;
    }

    /**
     * The companySettings argument is not read. The result is the customer's display name, " : ",
     * then the title passed through AppUtils.trimString.
     */
    public String describe(CompanyInfo companySettings) {
        return item.getDisplayName() + " : " + AppUtils.trimString(title);
    }


    /**
     * Identity used by callers; sequence holds the ordering value separately.
     */
    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setItem(Customer item) {
        this.item = item;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public String getTag() {
        return tag;
    }

    public void setEndDate(Calendar endDate) {
        this.endDate = endDate;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCode() {
        return code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getSequence() {
        return sequence;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getExtra() {
        return extra;
    }

    public String getNote() {
        return note;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
