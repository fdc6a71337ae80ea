/*
 * Holds the criteria of a transaction report (status type ids, customer ids, transaction type
 * names, a DateRange and a company id) and turns them into JSON and SQL where clauses. A filter is
 * built either for a company, with empty lists and the all-dates range, or from JSON written by
 * toJson, where each list is a comma-separated string. The set methods keep each list free of
 * duplicates. All three query builders start with the company condition, and each non-empty list
 * or resolvable date range adds one more and-condition.
 */
package com.obtanor.atworkseries.billing.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.util.DateRange;

/**
 * Report filter on statuses, customers, transaction types and a date range.
 *
 * Can be stored as JSON and builds the where clauses used to query transactions.
 *
 */
public class ReportFilter implements Serializable {

    /**
     * Default ReportFilter for a Company.
     * Note: doesn't save the filter.
     */
    public static ReportFilter defaultFor(long companyId) {
        // Selects type "invoice", status types 10, 9 and 8, and the date string "m+0", which is
        // stored as the DateRange filter string.
        ReportFilter filter;
        filter = new ReportFilter(companyId);
        filter.setType("invoice", true);
        filter.setStatus(10, true);
        filter.setStatus(9, true);
        filter.setStatus(8, true);
        filter.setDateString("m+0");
        return filter;
    }

    public static String toJsonForCompany(long companyId) {
        // Returns "" when toJson fails, as toJson does.
        String s = defaultFor(companyId).toJson();
        return s;
    }


    /**
     * setStatus, setCustomer and setType keep these lists in insertion order without duplicates.
     * The getters return the lists themselves, so a caller that changes a returned list changes
     * the filter.
     */
    private ArrayList<Integer> statusIds;
    private ArrayList<Long> customerIds;
    private ArrayList<String> types;
    private DateRange dateRange;
    /**
     * Only the company constructor or a "co" entry in the JSON sets this.
     */
    private Long companyId;

    public ReportFilter(long companyId) {
        statusIds = new ArrayList<>();
        customerIds = new ArrayList<>();
        types = new ArrayList<>();
        // Starts as the all-dates range; a "dates" entry, setDateString or setDateRange may change
        // it later.
        dateRange = new DateRange(DateRange.allKey);
        this.companyId = companyId;
    }

    public ReportFilter(String jsonFilter) {
        statusIds = new ArrayList<>();
        customerIds = new ArrayList<>();
        types = new ArrayList<>();
        dateRange = new DateRange(DateRange.allKey);

        // Any exception while parsing is swallowed, keeping whatever was set before the failing
        // step. For example, a bad customer id keeps dates, company and the customers before it,
        // but no statuses or types.
        try {
            if (jsonFilter != null) {
                // A missing key leaves its string empty. "".split(",") yields one blank element,
                // which the isNotBlank checks skip, so an absent list parses as empty.
                String customerString = "", statusString = "", dateString = "", typeString = "", cos = "";

                JSONObject jb = new JSONObject(jsonFilter);
                if (jb.has("customers")) {
                    customerString = jb.getString("customers");
                }
                if (jb.has("status")) {
                    statusString = jb.getString("status");
                }
                if (jb.has("types")) {
                    typeString = jb.getString("types");
                }
                if (jb.has("dates")) {
                    dateString = jb.getString("dates");
                }

                if (jb.has("co")) {
                    cos = jb.getString("co");
                }


                // Restore the filter contents from the persisted JSON
                if (AppUtils.isNotBlank(dateString)) {
                    // The date string is written into the existing DateRange rather than a new
                    // one, the same way setDateString does.
                    dateRange.filter = dateString;
                }

                if (AppUtils.isNotBlank(cos)) {
                    companyId = Long.valueOf(cos);
                }



                // For example, "3,7" adds customers 3 and 7; blank pieces such as those from
                // "3,,7" are skipped.
                String csv[] = customerString.split(",");
                for (int i=0; i<csv.length; i++) {
                    String one = csv[i];
                    if (AppUtils.isNotBlank(one)) {
                        long custId = Long.valueOf(one);
                        setCustomer(custId, true);
                    }
                }

                csv = statusString.split(",");
                for (int i=0; i<csv.length; i++) {
                    String one = csv[i];
                    if (AppUtils.isNotBlank(one)) {
                        setStatus(Integer.valueOf(one), true);
                    }
                }

                csv = typeString.split(",");
                for (int i=0; i<csv.length; i++) {
                    String one = csv[i];
                    if (AppUtils.isNotBlank(one)) {
                        setType(one, true);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public ArrayList<Integer> getStatusIds() {
        return statusIds;
    }

    /**
     * Removing an absent id or adding one already present changes nothing. The list's Long is
     * unboxed, so ids are compared by value.
     */
    public void setCustomer(long id, boolean enable) {
        if (!enable) {
            int delIndex = -1;
            for (int i=0; i<customerIds.size(); i++) {
                if (customerIds.get(i) == id) {
                    delIndex = i;
                    break;
                }
            }
            if (delIndex >= 0) {
                customerIds.remove(delIndex);
            }
        } else {
            if (!customerIds.contains(id)) {
                customerIds.add(id);
            }
        }
    }

    /**
     * Replaces the whole DateRange object, whereas setDateString only rewrites the filter string
     * of the current one.
     */
    public void setDateRange(DateRange dr) {
        dateRange = dr;
    }

    /**
     * Same add and remove rules as setCustomer, comparing Integer values with equals.
     */
    public void setStatus(Integer tid, boolean enable) {

        if (!enable) {
            int delIndex = -1;
            for (int i=0; i<statusIds.size(); i++) {
                if (statusIds.get(i).equals(tid)) {
                    delIndex = i;
                    break;
                }
            }
            if (delIndex >= 0) {
                statusIds.remove(delIndex);
            }

        } else {
            if (!statusIds.contains(tid)) {
                statusIds.add(tid);
            }
        }
    }

    public void setDateString(String dateString) {
        dateRange.filter = dateString;
    }

    public void setType(String tid, boolean enable) {
        if (!enable) {
            int delIndex = -1;
            for (int i=0; i<types.size(); i++) {
                if (types.get(i).equals(tid)) {
                    delIndex = i;
                    break;
                }
            }
            if (delIndex >= 0) {
                types.remove(delIndex);
            }

        } else {
            if (!types.contains(tid)) {
                types.add(tid);
            }
        }
    }

    public ArrayList<Long> getCustomerIds() {
        return customerIds;
    }

    /**
     * Comma-separated list of the filter's transaction types, or null if there are none.
     */
    public String typesCsv() {
        // For example, types invoice and x give "invoice,x". An empty list gives null, which drops
        // the type condition from queries and the "types" key from toJson.
        String csv = "";

        for (int i=0; i<types.size(); i++) {
            String one = types.get(i);
            csv = csv + (AppUtils.isNotBlank(csv) ? "," : "")
                    + one;
        }
        csv = AppUtils.isBlank(csv) ? null : csv;
        return csv;
    }

    /**
     * Comma-separated list of the quoted type names, for use in "in" clauses;
     * null if there are none.
     */
    public String quotedTypes() {
        // Each name is wrapped in single quotes with any inner quote doubled, so invoice and o'k
        // give 'invoice','o''k'. This keeps each name a single SQL string literal inside the in
        // list.
        String csv = "";

        for (int i=0; i<types.size(); i++) {
            String one = types.get(i);
            csv = csv + (AppUtils.isNotBlank(csv) ? "," : "")
                    + "'" + String.valueOf(one).replace("'", "''") + "'";
        }
        csv = AppUtils.isBlank(csv) ? null : csv;
        return csv;
    }


    /**
     * Same join as typesCsv: ids 3 and 7 give "3,7", and an empty list gives null.
     */
    public String customerCsv() {
        String csv = "";

        for (int i=0; i<customerIds.size(); i++) {
            long one = customerIds.get(i);
            csv = csv + (AppUtils.isNotBlank(csv) ? "," : "")
                    + one;
        }
        csv = AppUtils.isBlank(csv) ? null : csv;
        return csv;
    }


    /**
     * Same join for status ids: 10, 9 and 8 give "10,9,8", and an empty list gives null.
     */
    public String statusCsv() {
        String csv = "";

        for (int i=0; i<statusIds.size(); i++) {
            int one = statusIds.get(i);
            csv = csv + (AppUtils.isNotBlank(csv) ? "," : "")
                    + one;
        }
        csv = AppUtils.isBlank(csv) ? null : csv;
        return csv;
    }



    /**
     * Widens the resolved range to whole days, with the first bound at AppUtils.startOfDay and the
     * second at AppUtils.endOfDay. Returns null when resolveRange does, and the query builders
     * then add no date condition.
     */
    public Date[] getDates() {
        Date dateRange[] = this.dateRange.resolveRange();

        if (dateRange == null) {
            return null;
        } else {
            long tmstart = AppUtils.startOfDay(dateRange[0].getTime());
            long tmend = AppUtils.endOfDay(dateRange[1].getTime());
            return new Date[] { new Date(tmstart), new Date(tmend) };
        }
    }

    /**
     * Each part is written as a string, with the company id only when positive. JSONObject.put
     * with a null value removes the key, so empty lists are left out, and the JSON constructor
     * reads them back as empty. Any exception yields "".
     */
    public String toJson() {
        JSONObject jb;

        String jsonFilter = "";
        try {
            jb = new JSONObject();

            String theCompanyId = companyId > 0 ? "" + companyId : null;
            jb.put("co", theCompanyId);
            jb.put("dates", dateRange.filter);
            jb.put("status", statusCsv());

            jb.put("customers", customerCsv());
            jb.put("types", typesCsv());

            jsonFilter = jb.toString();
        } catch (Exception e) {
        }
        return jsonFilter;
    }

    /**
     * Return just the date range portion.
     */
    public String getDateString() {
        return dateRange.filter;
    }





    /**
     * Builds the where clause and bound args to retrieve the list of transaction records
     * matching all of the report criteria / filter, filtering on the accounting date.
     */
    public WhereClause buildTranQuery() {

        // For example, company 5, type invoice, statuses 10 and 9 and no dates give tran_co_id=?
        // and tran_type in ('invoice') and st_type in (10,9), with args ["5"]. Lists go into the
        // text, and only the company and dates are bound.
        String quotedTypes = quotedTypes();
        String statusCsv = statusCsv();
        String customerCsv = customerCsv();
        Date[] dates = getDates();

        ArrayList<String> args = new ArrayList<>();

        String query = "tran_co_id=? ";
        args.add(""+companyId);

        // types
        if (quotedTypes != null) {
            query = query + " and tran_type in (" +
                    quotedTypes + ") ";
        }

        if (customerCsv != null) {
            query = query + " and tran_en_id in (" +
                    customerCsv + ") ";
        }

        if (statusCsv != null) {
            query = query + " and st_type in (" + statusCsv + ") ";
        }

        if (dates != null) {
            Date date1 = new Date(AppUtils.startOfDay(dates[0].getTime()));
            Date date2 = new Date(AppUtils.endOfDay(dates[1].getTime()));

            // Both sides go through date(), so the comparison is by day. The two formatted bounds
            // are added after the company id, matching the order of the placeholders.
            query = query + " and ( date(acctt_date) between date(?) and date(?) ) ";
            args.add(AppUtils.formatDateTime(date1));
            args.add(AppUtils.formatDateTime(date2));
        }

        return new WhereClause(query, args);

    }

    /**
     * Builds the where clause and bound args to retrieve the list of transaction records
     * matching all of the report criteria / filter, filtering on the transaction date.
     */
    public WhereClause buildReportQuery() {

        String quotedTypes = quotedTypes();
        String statusCsv = statusCsv();
        String customerCsv = customerCsv();
        Date[] dates = getDates();

        ArrayList<String> args = new ArrayList<>();

        String query = "tran_co_id=? ";
        args.add(""+companyId);

        // types
        if (quotedTypes != null) {
            query = query + " and tran_type in (" +
                    quotedTypes + ") ";
        }

        if (customerCsv != null) {
            query = query + " and tran_en_id in (" +
                    customerCsv + ") ";
        }

        if (statusCsv != null) {
            query = query + " and st_type in (" + statusCsv + ") ";
        }

        if (dates != null) {
            Date date1 = new Date(AppUtils.startOfDay(dates[0].getTime()));
            Date date2 = new Date(AppUtils.endOfDay(dates[1].getTime()));

            // This column is the only difference from buildTranQuery; the other conditions and arg
            // order are the same.
            query = query + " and ( date(tran_date) between date(?) and date(?) ) ";
            args.add(AppUtils.formatDateTime(date1));
            args.add(AppUtils.formatDateTime(date2));
        }

        return new WhereClause(query, args);

    }


    /**
     * NOTE: This is an "inline quoted" variant of buildReportQuery that doesn't use parameter binding.
     * Builds the where clause to retrieve the list of transaction records
     * matching all of the report criteria / filter, filtering on the transaction date.
     */
    public String buildInlineQuery() {
        String quotedTypes = quotedTypes();
        String statusCsv = statusCsv();
        String customerCsv = customerCsv();
        Date[] dateRange = getDates();

        // The company id is written straight into the text, so this method returns a string and no
        // args.
        String query = "tran_co_id=" + companyId + " ";

        // types
        if (quotedTypes != null) {
            query = query + " and tran_type in (" +
                    quotedTypes + ") ";
        }

        if (customerCsv != null) {
            query = query + " and tran_en_id in (" +
                    customerCsv + ") ";
        }

        if (statusCsv != null) {
            query = query + " and st_type in (" + statusCsv + ") ";
        }

        if (dateRange != null) {
            // Use the start and end of day for the supplied dates
            Date date1 = new Date(AppUtils.startOfDay(dateRange[0].getTime()));
            Date date2 = new Date(AppUtils.endOfDay(dateRange[1].getTime()));

            // The formatted bounds are put inside single quotes here in place of the two
            // placeholders used by buildReportQuery.
            query = query + " and ( date(tran_date) between date('" +
                    AppUtils.formatDateTime(date1) + "') and date('" +
                    AppUtils.formatDateTime(date2) + "') ) ";

        }

        return query;
    }


}
