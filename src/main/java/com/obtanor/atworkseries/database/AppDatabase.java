package com.obtanor.atworkseries.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;

import com.obtanor.atworkseries.AppConfig;
import com.obtanor.atworkseries.BaseApplication;
import com.obtanor.atworkseries.billing.filter.ReportFilter;
import com.obtanor.atworkseries.billing.filter.WhereClause;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.PaymentLine;
import com.obtanor.atworkseries.model.Assignment;
import com.obtanor.atworkseries.model.Attachment;
import com.obtanor.atworkseries.model.AttachmentScope;
import com.obtanor.atworkseries.model.CompanyInfo;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.LabelValue;
import com.obtanor.atworkseries.model.LineCalculation;
import com.obtanor.atworkseries.model.Payload;
import com.obtanor.atworkseries.model.ProjectTotals;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.util.DateRange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AppDatabase implements Serializable {
    /**
     * The single process-wide instance; initializeInstance creates it only while it is null,
     * getInstance throws until then, and restoreDatabase sets it back to null so that a fresh one
     * can be built.
     */
    private static AppDatabase instance;
    /**
     * Helper kept from the first effective initializeInstance call; openDatabase asks it for the
     * writable handle, and getContext reads its context for resources, record-type prefixes and
     * the content resolver.
     */
    private static DatabaseHelper config;
    /**
     * Number of outstanding openDatabase calls; the handle is opened when this goes from 0 to 1
     * and closed when closeDatabase brings it back to 0.
     */
    private AtomicInteger openCount = new AtomicInteger();
    /**
     * Default shared preferences of the context given at construction; only the two milestone
     * checks write to them.
     */
    private SharedPreferences prefs;
    /**
     * Shared handle returned by openDatabase; it stays null until the first open, which
     * getDatabaseFile relies on to return null.
     */
    private SQLiteDatabase database;

    /**
     * Private so instances come only from initializeInstance; construction reads the preferences
     * but does not open the database.
     */
    private AppDatabase(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reads a long from the named column of the cursor's current row; a null cursor yields 0. The
     * column must be in the cursor's projection, because getColumnIndex returns -1 for a name it
     * does not know.
     */
    public static long getLongColumn(Cursor cursor, String columnName) {

        if (cursor != null) {
            int columnIndex = 0;
            columnIndex = cursor.getColumnIndex(columnName);
            return cursor.getLong(columnIndex);
        } else {

            return 0L;
        }
    }

    /**
     * Parsing of the stored date text is left entirely to AppUtils.readCalendar.
     */
    public static Calendar getCalendarColumn(Cursor cursor, String columnName) {
        return AppUtils.readCalendar(cursor, columnName);
    }

    /**
     * Only a stored 1 gives true; 0 and any other number, such as 2, end up false because the
     * switch has no branch for them. Unlike the long, int and double readers, this one has no
     * null-cursor guard.
     */
    public static boolean getBooleanColumn(Cursor cursor, String columnName) {

        boolean retval = false;
        int dch = 0;

        dch = cursor.getInt(cursor.getColumnIndex(columnName));
        switch (dch) {
            case 1:
                retval = true;
                break;
            case 0:
                retval = false;
                break;
        }
        return retval;
    }

    /**
     * Same pattern as getLongColumn: a null cursor gives 0.0, otherwise the current row's value of
     * the named column.
     */
    public static double getDoubleColumn(Cursor cursor, String columnName) {

        double dch = 0L;
        if (cursor != null) {
            int columnIndex = 0;
            columnIndex = cursor.getColumnIndex(columnName);
            return cursor.getDouble(columnIndex);
        } else {

            return dch;
        }
    }

    /**
     * Int counterpart of getLongColumn, with 0 for a null cursor.
     */
    public static int getIntColumn(Cursor cursor, String columnName) {

        int dch = 0;
        if (cursor != null) {
            int columnIndex = 0;
            columnIndex = cursor.getColumnIndex(columnName);
            return cursor.getInt(columnIndex);
        } else {

            return dch;
        }
    }

    /**
     * Tax type 0 means unset and is replaced from the taxable flag: taxable gives 2 and not
     * taxable gives 1; any other type is returned as given. For example (true, 0) gives 2, (false,
     * 0) gives 1 and (false, 4) stays 4.
     */
    public static int resolveTaxType(boolean isTaxable, int inLineTaxType) {
        int retVal = inLineTaxType;
        if (0 == inLineTaxType) {
            if (isTaxable) {
                retVal = 2;
            } else {
                retVal = 1;
            }
        }
        return retVal;
    }

    /**
     * Only the exact lower-case text "invoice" counts; null and every other transaction type give
     * false.
     */
    public static boolean isInvoiceType(String tranType) {
        if ("invoice".equals(tranType)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the named column of the current row as text; the cursor must not be null and must
     * carry the column.
     */
    public static String getStringColumn(Cursor cursor, String columnName) {

        int columnIndex = cursor.getColumnIndex(columnName);
        return cursor.getString(columnIndex);
    }

    /**
     * Throws IllegalStateException until initializeInstance has run, so start-up code has to call
     * that first; both methods are synchronized on the class so they see the same instance.
     */
    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            throw new IllegalStateException(AppDatabase.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * Acts only while no instance exists, so later calls with another helper are ignored and
     * config keeps the first helper; restoreDatabase clears instance first so that its own call
     * takes effect.
     */
    public static synchronized void initializeInstance(DatabaseHelper helper) {
        if (instance == null) {
            instance = new AppDatabase(helper.context);
            config = helper;
        }
    }

    /**
     * Returns the tran_en_id of the transaction with that row id, or 0 when no such transaction
     * exists; prepareAccountTransaction uses it to tie an acct_trans row to the transaction's
     * entity.
     */
    private long findTransactionEntityId(long tranId) {
        long retval = 0;
        Cursor cursor = this.getDatabase().query(
                "transactions",
                new String[]{"tran_en_id"},
                "_id=" + tranId,
                null, null, null, null);

        if (cursor.moveToFirst()) {
            retval = getLongColumn(cursor, "tran_en_id");
        }
        cursor.close();
        return retval;
    }

    /**
     * Deletes every acct_trans row whose acctt_tran is the given transaction, whatever its
     * acctt_type, so invoice records go together with payments.
     */
    private void removeTransactionPayments(long tranId) {
        int result = this.getDatabase().delete("acct_trans", "acctt_tran=" + tranId, null);
    }

    /**
     * Deletes all acct_trans rows whose acctt_tran is the given transaction, of any acctt_type.
     */
    private void deletePaymentsByTransaction(long tranId) {
        int result = this.getDatabase().delete("acct_trans", "acctt_tran=" + tranId, null);
    }

    /**
     * Finds the entity imported from the given device contact in this company; 0 means none, which
     * importContact takes as the sign to insert a new entity.
     */
    private long findEntityIdByContact(long companyId, long contactId) {
        Cursor cursor = this.getDatabase().query(
                "entity",
                new String[]{"_id", "en_name"},
                "en_co_id=" + companyId + " and en_contactid=" + contactId,
                null, null, null, null);
        long entityId = cursor.moveToFirst() ? getLongColumn(cursor, "_id") : 0L;
        cursor.close();
        return entityId;
    }

    /**
     * Creates the acct row for an entity by copying its name, company id and creation stamp, and
     * returns the new row id; it returns 0 when the entity does not exist, and
     * SQLiteDatabase.insert itself gives -1 when the row is rejected.
     */
    private Long insertAccountFromEntity(Long entityId) {
        Long accountId = 0L;

        Cursor cursor = this.getDatabase().query(
                "entity",
                new String[]{"en_name", "en_co_id", "dc"},
                "_id=" + entityId,
                null, null, null, null);

        if (cursor.moveToFirst()) {

            ContentValues values = new ContentValues();
            values.put("acctt_name", getStringColumn(cursor, "en_name"));
            values.put("acct_co_id", getStringColumn(cursor, "en_co_id"));
            values.put("acctt_ent_id", entityId);
            values.put("acctt_date", getStringColumn(cursor, "dc"));

            accountId = this.getDatabase().insert("acct", null, values);
        }
        cursor.close();
        return accountId;
    }

    /**
     * Copies a computed line into tranline columns, money values passing through
     * AppUtils.formatPrecise. Tax amounts and tax rates are written as "0" when the line is not
     * taxable, so updating a line that became non-taxable overwrites its earlier tax figures with
     * zero.
     */
    private void putLineValues(ContentValues newRow, LineCalculation lineItem) {
        newRow.put("tl_rate", lineItem.rate);
        newRow.put("tl_qty", lineItem.quantity);
        newRow.put("tl_amount", AppUtils.formatPrecise(lineItem.amount));
        newRow.put("tl_grossamt", AppUtils.formatPrecise(lineItem.grossAmount));
        newRow.put("tl_tax1", lineItem.taxable ? AppUtils.formatPrecise(lineItem.tax1Amount) : "0");
        newRow.put("tl_tax2", lineItem.taxable ? AppUtils.formatPrecise(lineItem.tax2Amount) : "0");
        newRow.put("tl_disc", AppUtils.formatPrecise(lineItem.discountAmount));

        newRow.put("tl_cost", lineItem.costAmount);
        newRow.put("tl_taxable", lineItem.taxable);

        newRow.put("tl_tax1rate", lineItem.taxable ? AppUtils.formatPrecise(lineItem.tax1Rate) : "0");
        newRow.put("tl_tax2rate", lineItem.taxable ? AppUtils.formatPrecise(lineItem.tax2Rate) : "0");
        // The rate is put only for percent discounts; for a fixed amount tl_discrate is absent
        // from the values, so an insert does not set it and an update leaves the stored value
        // unchanged.
        if (lineItem.discountIsPercent) {
            newRow.put("tl_discrate", lineItem.discountRate);
        }
        newRow.put("tl_discispct", AppUtils.boolToInt(lineItem.discountIsPercent));
    }

    /**
     * Updates the tranline row named by the _id inside the values; the values therefore have to
     * carry _id, and every other key they hold is written as well.
     */
    private void updateLineById(ContentValues updVals, String updWhere) {

        String lineId = updVals.getAsString("_id");
        this.getDatabase().update("tranline", updVals, "_id=" + lineId, null);
    }

    /**
     * Fills tran_id and tran_no from the highest tran_no of the same tran_type in the company. The
     * read and the numbering run under the instance lock, so one call's steps do not interleave
     * with another's. Example: a highest invoice number of 41 gives tran_no 42 and a tran_id of
     * the invoice prefix followed by 42. With isEdit true the maximum is not read and the number
     * becomes 1.
     */
    private void assignTransactionId(ContentValues values, boolean isEdit, long companyId) {
        long nextSequence = 1;
        long tranNumber = 0;
        String sequenceNo = "";
        String tranId = "";
        String tranType = values.getAsString("tran_type");

        synchronized (this) {

            if (!isEdit) {

                tranNumber = findMaxTranNumber(tranType, companyId);
            }
            nextSequence = tranNumber + 1L;
            sequenceNo = nextSequence + "";
            // The prefix comes from AppUtils.getRecordTypePrefix for the transaction type and is
            // joined to the number with no separator, unlike payment ids, which put a space
            // between them.
            tranId = AppUtils.getRecordTypePrefix(getContext(), tranType) + sequenceNo;
        }

        values.put("tran_id", tranId);
        values.put("tran_no", nextSequence);
    }

    /**
     * Copies the company's stored preferences, rows of the company preference group referring to
     * this company, into the map returned by company.getProperties(); when a p_key repeats, the
     * later row overwrites the earlier one.
     */
    private void loadCompanyPreferences(CompanyInfo company) {

        Cursor cursor = this.getDatabase().query(
                "prefs",
                new String[]{"p_group", "p_key", "p_label", "p_value", "p_ref", "p_reftype"},
                "p_co=" + company.getId() + " and p_group=" + AppConfig.PREF_GROUP_COMPANY + " and p_ref='" + company.getId() + "' and p_reftype='company' ",
                null, null, null, null);

        if (cursor.moveToFirst()) {
            Map<String, String> propsList = company.getProperties();

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                String key = getStringColumn(cursor, "p_key");
                String value = getStringColumn(cursor, "p_value");

                propsList.put(key, value);
            }
        }
        cursor.close();
    }

    /**
     * Works out an invoice's status by comparing its balance from computeBalance with the amount
     * passed in, which is formatted through AppUtils.formatMoney and parsed back, then writes the
     * status id findStatusId returns for the matching type, or 0 when the company has no status of
     * that type.
     */
    private void updateTransactionStatus(CompanyInfo company, double baseAmount, long invoiceId) {
        double balance = computeBalance(company, invoiceId);
        double tranAmt = Double.valueOf(AppUtils.formatMoney(baseAmount));

        long companyId = company.getId();

        // status types: 10 = nothing left to pay, 9 = partly paid, 8 = unpaid
        long newStatusId = 0;
        // Worked cases: amount 100 with 30 paid leaves 70, above 0 and below 100, so type 9; with
        // 100 paid the balance is 0 and type 10; with nothing paid the balance equals the amount
        // and falls to type 8; an overpayment gives a negative balance and also type 10.
        if (balance <= 0) {

            newStatusId = findStatusId(companyId, 10);
        } else if (balance > 0 && balance < tranAmt) {

            newStatusId = findStatusId(companyId, 9);
        } else {

            newStatusId = findStatusId(companyId, 8);
        }

        ContentValues values = new ContentValues();
        values.put("_id", invoiceId);
        values.put("tran_status", newStatusId);
        // _id is set, so stampModified only refreshes lu and leaves the creation stamp alone.
        stampModified(values);

        this.getDatabase().update("transactions", values, "_id=" + invoiceId, null);
    }

    /**
     * Rolls all tranline rows of a transaction up into its header: sums gross, discount, both
     * taxes and cost, rounds each to the company's money precision with half-even rounding,
     * derives the total and stores everything through updateTransaction. It only reads the amounts
     * already stored per line, so those must have been computed by buildLineItem beforehand.
     */
    private void recalculateTransactionTotals(CompanyInfo company, long tranId, boolean applyDiscBeforeTax, boolean tranTaxable, int inTranTaxType, boolean isTaxIncluded) {

        int tranPrecision = company.getMoneyPrecision();

        int tranTaxType = resolveTaxType(tranTaxable, inTranTaxType);

        BigDecimal tax1Total = BigDecimal.ZERO;
        BigDecimal tax2Total = BigDecimal.ZERO;

        BigDecimal grossAmt = BigDecimal.ZERO;
        BigDecimal discountAmt = BigDecimal.ZERO;
        BigDecimal shippingAmt = BigDecimal.ZERO;

        BigDecimal taxHundred = new BigDecimal(100);

        BigDecimal amountTotal = BigDecimal.ZERO;
        BigDecimal costTotal = BigDecimal.ZERO;

        int totalLineItems = 0;
        Cursor cursor = queryTranlines(tranId);

        if (cursor.moveToFirst()) {
            totalLineItems = cursor.getCount();

            for (int i = 0; i < totalLineItems; i++) {
                cursor.moveToPosition(i);
                // Each column is read as a double and turned into a BigDecimal with new
                // BigDecimal(double), so it carries the double's exact binary value until the
                // rounding below.
                BigDecimal tax1LineAmt = new BigDecimal(getDoubleColumn(cursor, "tl_tax1"));
                BigDecimal tax2LineAmt = new BigDecimal(getDoubleColumn(cursor, "tl_tax2"));
                BigDecimal costLineAmt = new BigDecimal(getDoubleColumn(cursor, "tl_cost"));
                BigDecimal discountLineAmt = new BigDecimal(getDoubleColumn(cursor, "tl_disc"));
                BigDecimal amountLine = new BigDecimal(getDoubleColumn(cursor, "tl_amount"));
                BigDecimal grossAmtLine = new BigDecimal(getDoubleColumn(cursor, "tl_grossamt"));
                BigDecimal taxRate1Line = new BigDecimal(getDoubleColumn(cursor, "tl_tax1rate"));
                BigDecimal taxRate2Line = new BigDecimal(getDoubleColumn(cursor, "tl_tax2rate"));

                grossAmt = grossAmt.add(grossAmtLine);
                tax1Total = tax1Total.add(tax1LineAmt);
                tax2Total = tax2Total.add(tax2LineAmt);
                costTotal = costTotal.add(costLineAmt);
                discountAmt = discountAmt.add(discountLineAmt);
            }
        }
        cursor.close();

        // Rounding happens at the company's precision with ties going to the even digit; at
        // precision 2 an exact 12.345 would become 12.34 and an exact 12.355 would become 12.36.
        grossAmt = new BigDecimal(grossAmt + "").setScale(tranPrecision, BigDecimal.ROUND_HALF_EVEN);
        discountAmt = new BigDecimal(discountAmt + "").setScale(tranPrecision, BigDecimal.ROUND_HALF_EVEN);
        shippingAmt = new BigDecimal(shippingAmt + "").setScale(tranPrecision, BigDecimal.ROUND_HALF_EVEN);

        tax1Total = new BigDecimal(tax1Total + "").setScale(tranPrecision, BigDecimal.ROUND_HALF_EVEN);
        tax2Total = new BigDecimal(tax2Total + "").setScale(tranPrecision, BigDecimal.ROUND_HALF_EVEN);

        // When gross minus discount is non-zero, the total is gross − discount + shipping, plus
        // both taxes unless prices already include tax. Example at precision 2: lines with gross
        // 100 and 50, total discount 10 and tax1 5.60, tax not included, give 140 + 5.60 = 145.60.
        if (0 != grossAmt.subtract(discountAmt).doubleValue()) {

            amountTotal = new BigDecimal(grossAmt + "").subtract(new BigDecimal(discountAmt + "")).add(new BigDecimal(shippingAmt + ""));

            if (!isTaxIncluded) {
                amountTotal = amountTotal.add(new BigDecimal(tax1Total + "")).add(new BigDecimal(tax2Total + ""));
            }
        } else {

            // When gross and discount cancel out, for instance a gross of 100 fully discounted by
            // 100, the total is only shipping and both tax totals are forced to zero.
            amountTotal = new BigDecimal(grossAmt + "").subtract(new BigDecimal(discountAmt + "")).add(new BigDecimal(shippingAmt + ""));
            tax1Total = BigDecimal.ZERO;
            tax2Total = BigDecimal.ZERO;
        }

        // A second rounding pass at the same scale; values already at that scale are unchanged,
        // while the total and costTotal are rounded here for the first time.
        amountTotal = new BigDecimal(amountTotal + "").setScale(tranPrecision, BigDecimal.ROUND_HALF_EVEN);
        grossAmt = grossAmt.setScale(tranPrecision, BigDecimal.ROUND_HALF_EVEN);
        discountAmt = discountAmt.setScale(tranPrecision, BigDecimal.ROUND_HALF_EVEN);

        tax1Total = tax1Total.setScale(tranPrecision, BigDecimal.ROUND_HALF_EVEN);
        tax2Total = tax2Total.setScale(tranPrecision, BigDecimal.ROUND_HALF_EVEN);

        costTotal = costTotal.setScale(tranPrecision, BigDecimal.ROUND_HALF_EVEN);
        shippingAmt = shippingAmt.setScale(tranPrecision, BigDecimal.ROUND_HALF_EVEN);

        // The values carry _id, so updateTransaction sends them down the existing-row path of
        // prepareTransactionValues, where no new transaction number is assigned and only lu is
        // stamped.
        ContentValues values = new ContentValues();

        values.put("_id", tranId);
        values.put("tran_amt", amountTotal.toString());
        values.put("tran_gross", grossAmt.toString());
        values.put("tran_disc", discountAmt.toString());
        values.put("tran_tax1", tax1Total.toString());
        values.put("tran_tax2", tax2Total.toString());
        values.put("tran_cost", costTotal.toString());
        values.put("tran_shipping", shippingAmt.toString());

        updateTransaction(values);
    }

    /**
     * Copies one company row into the model; the cursor must be positioned on a row and carry
     * every column read here, which queryCompany's projection provides.
     */
    private void copyCompanyFromCursor(CompanyInfo company, Cursor cursor) {

        company.setId(getLongColumn(cursor, "_id"));
        company.setDefault(getBooleanColumn(cursor, "co_isdefault"));
        company.setSystem(getBooleanColumn(cursor, "issys"));
        company.setName(getStringColumn(cursor, "co_name"));
        company.setName2(getStringColumn(cursor, "co_name2"));

        company.setAddress(getStringColumn(cursor, "co_address"));

        company.setPhone(getStringColumn(cursor, "co_phone"));
        company.setCurrency(getStringColumn(cursor, "co_currency"));
        company.setSchedule(getStringColumn(cursor, "co_sched"));
        company.setLocale(getStringColumn(cursor, "co_locale"));
        company.setEmail(getStringColumn(cursor, "co_email"));
        company.setText1(getStringColumn(cursor, "co_text1"));
        company.setText2(getStringColumn(cursor, "co_text2"));
        company.setText3(getStringColumn(cursor, "co_text3"));
        company.setText4(getStringColumn(cursor, "co_text4"));
        company.setText5(getStringColumn(cursor, "co_text5"));
    }

    /**
     * Re-reads a transaction and passes its id, type, amount and status to updateInvoiceAmount so
     * that an invoice's paid status follows its current balance; a non-null inTranStatus replaces
     * the stored status in those values. Nothing happens when the transaction no longer exists.
     */
    private void refreshTransactionStatus(CompanyInfo company, Long inTranId, Integer inTranStatus) {
        Cursor cursor = queryTransactionDetails(inTranId);
        if (cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("_id", getStringColumn(cursor, "_id"));
            values.put("tran_type", getStringColumn(cursor, "tran_type"));
            values.put("tran_amt", getDoubleColumn(cursor, "tran_amt"));
            values.put("tran_status", getStringColumn(cursor, "tran_status"));
            if (inTranStatus != null) {

                values.put("tran_status", inTranStatus);
            }
            updateInvoiceAmount(company, values);
        }
        cursor.close();
    }

    /**
     * Inserts one line under the transaction and returns its row id; line number and stamps come
     * from assignLineNumber, and afterwards recalculateTranlines rewrites every line of the
     * transaction, which also refreshes the header totals and status. Public callers wrap it in a
     * database transaction.
     */
    private long insertTranline(CompanyInfo company, long tranId, Long itemId, String title, String desc, LineCalculation lineItem) {
        Long companyId = company.getId();

        ContentValues newRow = new ContentValues();
        newRow.put("tl_co_id", companyId);
        newRow.put("tl_parent", tranId);
        newRow.put("tl_title", title);
        // A null, zero or negative item id leaves tl_item unset, which marks a free-text line;
        // queryLineTitles and insertItem treat such lines as unlinked.
        if (itemId != null && itemId > 0) {

            newRow.put("tl_item", itemId);
        }
        newRow.put("tl_description", desc);
        putLineValues(newRow, lineItem);

        assignLineNumber(newRow);

        long retval = this.getDatabase().insert("tranline", null, newRow);

        recalculateTranlines(company, tranId);
        return retval;
    }

    /**
     * Payment counterpart of assignTransactionId: numbers run per company across acct_trans, and
     * the id is the payment prefix, a space and the number. Example: a company whose highest
     * acctt_tranno is 7 gets number 8 and an id of the prefix, a space and 8.
     */
    private void assignPaymentId(ContentValues values, boolean isEdit, long companyId) {

        long nextSequence = 1;
        long tranNumber = 0;
        String sequenceNo = "";
        String tranId = "";
        String tranType = "payment";

        synchronized (this) {

            if (!isEdit) {
                tranNumber = findMaxPaymentNumber(companyId);
            }
            nextSequence = tranNumber + 1L;
            sequenceNo = nextSequence + "";
            tranId = AppUtils.getRecordTypePrefix(
                    getContext(), tranType) + " " + sequenceNo;
        }

        values.put("acctt_tranid", tranId);
        values.put("acctt_tranno", nextSequence);
    }

    /**
     * The order matters: the entity is looked up from the linked transaction first, because
     * prepareAccountValues needs acctt_entity to find or create the entity's acct row; numbering
     * and stamping follow.
     */
    private void prepareAccountTransaction(long companyId, ContentValues values) {
        if (values.containsKey("acctt_tran")) {
            values.put("acctt_entity", findTransactionEntityId(values.getAsLong("acctt_tran")));
        }
        values.put("acctt_co", companyId);
        prepareAccountValues(values);
        assignPaymentId(values, false, companyId);
        stampModified(values);
    }

    /**
     * Only values with an _id and an invoice tran_type reach updateTransactionStatus, a missing
     * tran_amt counting as 0; other transaction types pass through without a status change.
     */
    private void updateInvoiceAmount(CompanyInfo company, ContentValues values) {
        Long tranId = values.getAsLong("_id");
        getDefaultCompanyId();
        if (tranId != null) {
            String tranType = values.getAsString("tran_type");
            values.getAsInteger("tran_status");
            if (isInvoiceType(tranType)) {
                Double tranAmt = values.getAsDouble("tran_amt");
                updateTransactionStatus(company, tranAmt != null ? tranAmt : 0.0, tranId);
            }
        }
    }

    /**
     * Removes every tranline row whose tl_parent is the transaction; when queryTranlines finds no
     * lines, no delete is run.
     */
    private void deleteTranlines(long tranId, String tranType) {
        Cursor cursor = queryTranlines(tranId);

        if (cursor.moveToFirst()) {

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

            }
            int result = this.getDatabase().delete("tranline", "tl_parent=" + tranId, null);
        }
    }

    /**
     * Reads the header's tax and discount settings and hands them to recalculateTransactionTotals.
     * It reads columns without moving the cursor itself, relying on queryTransactionDetails having
     * already moved to the first row, so the transaction must exist.
     */
    private void recalculateTransaction(CompanyInfo company, long tranId) {

        Cursor cursor = queryTransactionDetails(tranId);

        String tranDiscountType = getStringColumn(cursor, "tran_disctype");
        boolean applyDiscBeforeTax = getBooleanColumn(cursor, "tran_applydiscb4tax");
        boolean isDiscPct = getBooleanColumn(cursor, "tran_applydisc_ispct");
        double applyDiscPct = getDoubleColumn(cursor, "tran_applydiscpct");
        double applyDiscAmt = getDoubleColumn(cursor, "tran_applydisc");
        boolean tranTaxable = getBooleanColumn(cursor, "tran_taxable");
        int inTranTaxType = getIntColumn(cursor, "tl_taxtype");
        double tax1Rate = getDoubleColumn(cursor, "tran_tax1rate");
        double tax2Rate = getDoubleColumn(cursor, "tran_tax2rate");
        boolean isTaxIncluded = getBooleanColumn(cursor, "tran_taxinc");
        cursor.close();
        recalculateTransactionTotals(company, tranId, applyDiscBeforeTax, tranTaxable, inTranTaxType, isTaxIncluded);
    }

    /**
     * Rebuilds every line of the transaction from its stored quantity, rate, discount and tax
     * rates through buildLineItem, using the header's tax-included, taxable, tax-type and
     * discount-before-tax settings, and saves each line through saveTransactionLine. Returns the
     * last save's result, or false when the transaction or its lines are missing.
     */
    private boolean recalculateTranlines(CompanyInfo company, long tranId) {
        int totalTranlines = 0;
        boolean lineResult = false;
        Cursor cursor = queryTransactionDetails(tranId);
        if (cursor.moveToFirst()) {
            boolean isTaxIncluded = getBooleanColumn(cursor, "tran_taxinc");

            boolean tranTaxable = getBooleanColumn(cursor, "tran_taxable");
            // Here tl_taxtype is a column of the transactions row returned by
            // queryTransactionDetails, written there by insertInvoice; a stored 0 is resolved from
            // tran_taxable.
            int tranTaxType = resolveTaxType(tranTaxable, getIntColumn(cursor, "tl_taxtype"));

            Cursor lines = queryTranlines(tranId);

            if (lines.moveToFirst()) {
                Double tax1Rate = getDoubleColumn(cursor, "tran_tax1rate");
                tax1Rate = tax1Rate == null ? 0d : tax1Rate;
                Double tax2Rate = getDoubleColumn(cursor, "tran_tax2rate");
                tax2Rate = tax2Rate == null ? 0d : tax2Rate;
                boolean applyDiscBeforeTax = getBooleanColumn(cursor, "tran_applydiscb4tax");

                ContentValues lineRecord = new ContentValues();
                totalTranlines = lines.getCount();

                for (int i = 0; i < totalTranlines; i++) {
                    lines.moveToPosition(i);

                    long tranlineId = getLongColumn(lines, "_id");
                    long itemId = getLongColumn(lines, "tl_item");
                    double qty = getDoubleColumn(lines, "tl_qty");
                    double rate = getDoubleColumn(lines, "tl_rate");
                    double disc = getDoubleColumn(lines, "tl_disc");
                    double discRate = getDoubleColumn(lines, "tl_discrate");
                    double tax1LineRate = getDoubleColumn(lines, "tl_tax1rate");
                    double tax2LineRate = getDoubleColumn(lines, "tl_tax2rate");
                    boolean taxable = getBooleanColumn(lines, "tl_taxable");
                    boolean isDiscPct = getBooleanColumn(lines, "tl_discispct");
                    // For a percent discount the stored tl_disc holds the money it produced, so
                    // the percentage is taken from tl_discrate instead; a 10% discount is passed
                    // on as 10, not as its amount.
                    if (isDiscPct) {
                        disc = discRate;
                    }
                    // The line's taxable flag is used for both taxes, and no cost prices are
                    // passed, so the computed cost is zero; tl_cost is not put in lineRecord and
                    // keeps its stored value.
                    LineCalculation lineItem = buildLineItem(qty, rate, taxable, taxable, tax1LineRate, tax2LineRate,
                            disc, isDiscPct, applyDiscBeforeTax, null,
                            null, tranTaxable, tranTaxType, isTaxIncluded);

                    double amount = lineItem.amount;
                    double grossAmt = lineItem.grossAmount;
                    double discountAmt = lineItem.discountAmount;
                    double tax1 = lineItem.tax1Amount;
                    double tax2 = lineItem.tax2Amount;

                    lineRecord.clear();
                    lineRecord.put("_id", tranlineId);

                    lineRecord.put("tl_item", itemId);
                    lineRecord.put("tl_parent", tranId);

                    lineRecord.put("tl_amount", AppUtils.formatPrecise(amount));
                    lineRecord.put("tl_disc", AppUtils.formatPrecise(discountAmt));
                    lineRecord.put("tl_grossamt", AppUtils.formatPrecise(grossAmt));
                    // Tax amounts and rates are written as "0" when the transaction is not
                    // taxable, whatever the line's own flag, and tl_taxable is set from the
                    // transaction flag.
                    lineRecord.put("tl_tax1", tranTaxable ? AppUtils.formatPrecise(tax1) : "0");
                    lineRecord.put("tl_tax2", tranTaxable ? AppUtils.formatPrecise(tax2) : "0");
                    lineRecord.put("tl_qty", qty);
                    lineRecord.put("tl_rate", rate);
                    lineRecord.put("tl_tax1rate", tranTaxable ? AppUtils.formatPrecise(tax1LineRate) : "0");
                    lineRecord.put("tl_tax2rate", tranTaxable ? AppUtils.formatPrecise(tax2LineRate) : "0");
                    lineRecord.put("tl_taxable", AppUtils.boolToInt(tranTaxable));

                    // Each line save also recalculates the header totals and status, so that work
                    // happens once per line; after the last line the header reflects the fully
                    // updated set.
                    lineResult = saveTransactionLine(company, lineRecord);
                }
                lines.close();
                cursor.close();
                return lineResult;
            }
            lines.close();
        }
        cursor.close();
        return lineResult;
    }

    /**
     * Sets lu to the current time on every write, and dc only when the values have no _id, which
     * is how new rows are told apart from updates throughout this class.
     */
    private void stampModified(ContentValues values) {
        String recordId = values.getAsString("_id");

        String dateStr = AppUtils.formatDateTime(new Date());

        if (AppUtils.isBlank(recordId)) {

            values.put("dc", dateStr);
        }

        values.put("lu", dateStr);
    }

    /**
     * Completes an acct_trans row: stamps it, links acctt_parent to the entity's acct row when
     * none is given, defaults acctt_date to today, and for invoice rows copies the transaction's
     * current tran_amt into acctt_amt.
     */
    private void prepareAccountValues(ContentValues values) {
        stampModified(values);

        Long entityId = values.getAsLong("acctt_entity");

        if (values.getAsLong("acctt_parent") == null && entityId != null) {

            String entityWhereClause = "acctt_ent_id=" + entityId;

            Cursor cursor = this.getDatabase().query(
                    "acct",
                    new String[]{"_id", "acct_co_id"},
                    entityWhereClause,
                    null, null, null, null);

            // link to the entity's account, creating it when missing
            values.put("acctt_parent", cursor.moveToFirst() ? Long.valueOf(getLongColumn(cursor, "_id")) : insertAccountFromEntity(entityId));
            cursor.close();
        }

        // Only a blank date is replaced, and the default uses AppUtils.formatDateOnly, while
        // payment inserts store a date-time from AppUtils.formatDateTime.
        if (AppUtils.isBlank(values.getAsString("acctt_date"))) {
            values.put("acctt_date", AppUtils.formatDateOnly(new Date()));
        }

        Long tranId = values.getAsLong("acctt_tran");
        // The invoice amount is read at this moment, which is why insertInvoice calls this only
        // after its first line has been inserted and the totals recalculated; an earlier call
        // would record a stale amount.
        if ("invoice".equals(values.getAsString("acctt_type")) && tranId != null) {

            Cursor tranCursor = queryTransactionDetails(tranId);
            if (tranCursor.moveToFirst()) {
                double tranAmt = getDoubleColumn(tranCursor, "tran_amt");
                values.put("acctt_amt", tranAmt);
            }
            tranCursor.close();
        }
    }

    /**
     * Context of the helper passed to the first effective initializeInstance call.
     */
    private Context getContext() {
        return config.context;
    }

    /**
     * For a new line (no _id) counts the parent's existing lines and uses that count as tl_no, so
     * three existing lines give the new one number 3; an existing line keeps its number. Both
     * paths stamp the values.
     */
    private void assignLineNumber(ContentValues vals) {
        long lineNumber = 0;

        if (AppUtils.isBlank(vals.getAsString("_id"))) {
            String parentId = vals.getAsString("tl_parent");

            Cursor totalCursor = this.getDatabase().query(
                    "tranline",
                    new String[]{" COUNT (_id) as TOTAL_LINES "},
                    "tl_parent=" + parentId,
                    null, null, null, null);

            if (totalCursor.moveToFirst()) {

                lineNumber = getLongColumn(totalCursor, "TOTAL_LINES");
            }
            totalCursor.close();

            long nextLineNumber = lineNumber + 1L;

            // line numbers are zero-based, so the current count is the new line's number
            vals.put("tl_no", lineNumber);
        }

        stampModified(vals);
    }

    /**
     * Fills defaults before a transactions insert or update. A missing tran_co_id becomes the
     * default company's id. New rows take their taxable flag and tax-included setting from the
     * default company, tax type 1 meaning not taxable, start with both rates at "0" and get a
     * number from assignTransactionId. Updates carrying tl_taxtype have their taxable flag and
     * rates adjusted to that type. Both paths then compute the due date and stamp the values.
     */
    private void prepareTransactionValues(ContentValues vals) {
        boolean isTaxable = true;
        Long companyId = vals.getAsLong("tran_co_id");
        if (companyId == null) {

            companyId = getDefaultCompanyId();

            vals.put("tran_co_id", companyId);
        }

        // For a new row the default company's settings are written over any tran_co_id,
        // tran_taxable and tran_taxinc already present in the values; numbering uses the company
        // id resolved just above.
        if (AppUtils.isBlank(vals.getAsString("_id"))) {

            CompanyInfo curCompany = getDefaultCompany();
            if (1 != curCompany.getTaxType()) {
                curCompany.getTax1Rate();
                curCompany.getTax2Rate();
            } else {
                isTaxable = false;
            }
            vals.put("tran_co_id", curCompany.getId());
            vals.put("tran_taxable", isTaxable);

            vals.put("tran_tax1rate", "0");
            vals.put("tran_tax2rate", "0");

            vals.put("tran_taxinc", curCompany.isTaxIncluded());

            assignTransactionId(vals, false, companyId);
        } else {
            String tlTaxtype = vals.getAsString("tl_taxtype");
            vals.getAsString("tl_taxtype");
            // Tax type 1 clears both rates and the taxable flag, type 2 keeps only the first rate,
            // types 3 and 4 keep both, and any other type leaves the flag alone. A blank or
            // missing rate is then stored as "0". Example: type 2 with tran_tax1rate 8 and
            // tran_tax2rate 5 stores 8 and 0.
            if (AppUtils.isNotBlank(tlTaxtype)) {
                Integer taxType = vals.getAsInteger("tl_taxtype");
                if (taxType != null) {
                    if (1 == taxType) {

                        vals.put("tran_tax1rate", "0");
                        vals.put("tran_tax2rate", "0");
                        vals.put("tran_taxable", 0);
                    } else if (2 == taxType) {

                        vals.put("tran_tax2rate", "0");
                        vals.put("tran_taxable", 1);
                    } else if (3 == taxType || 4 == taxType) {

                        vals.put("tran_taxable", 1);
                    }

                    String tax1Rate = vals.getAsString("tran_tax1rate");
                    String tax2Rate = vals.getAsString("tran_tax2rate");

                    tax1Rate = AppUtils.isBlank(tax1Rate) ? "0" : tax1Rate;
                    tax2Rate = AppUtils.isBlank(tax2Rate) ? "0" : tax2Rate;

                    vals.put("tran_tax1rate", tax1Rate);
                    vals.put("tran_tax2rate", tax2Rate);
                }
            }
        }

        computeDueDate(vals);

        stampModified(vals);
    }

    /**
     * When tran_termsdays is set, the due date becomes tran_date plus that many days; Calendar.add
     * on DAY_OF_WEEK moves the date by whole days, so terms of 30 put the due date 30 days after
     * the transaction date. The terms text must parse as an integer, and a tran_date that
     * AppUtils.parseDateTime cannot read leaves the due date untouched.
     */
    private void computeDueDate(ContentValues vals) {
        String tranTerms = vals.getAsString("tran_termsdays");

        if (AppUtils.isNotBlank(tranTerms)) {
            vals.getAsString("tran_type");

            Date tranDate = AppUtils.parseDateTime(vals.getAsString("tran_date"));

            if (tranDate != null) {

                Calendar newDate = Calendar.getInstance();
                newDate.setTime(tranDate);
                newDate.add(Calendar.DAY_OF_WEEK, Integer.parseInt(tranTerms));

                String dueDateStr = AppUtils.formatDateTime(newDate.getTime());
                vals.put("tran_duedate", dueDateStr);
            }
        }
    }

    /**
     * Stamps an item row and nulls i_taxrate unless i_istaxable is exactly "1", so an item saved
     * as non-taxable does not keep a rate.
     */
    private void prepareItemValues(ContentValues values) {
        stampModified(values);

        String isTaxable = values.getAsString("i_istaxable");
        if (!"1".equals(isTaxable)) {

            values.putNull("i_taxrate");
        }
    }

    /**
     * Cursor over one acct_trans row by id; it is not moved, so callers call moveToFirst
     * themselves, as updatePayment and deletePayment do.
     */
    public Cursor queryAccountTransaction(long id) {

        return this.getDatabase().query("acct_trans", new String[]{
                        "_id",
                        "acctt_amt",
                        "acctt_date",
                        "acctt_memo",
                        "acctt_tran",
                        "acctt_method"
                },
                "_id=" + id,
                null, null, null, null);
    }

    /**
     * Returns one line joined to its transaction, so the line comes with the header's discount and
     * tax settings; deleteTranline uses it to learn the parent before deleting.
     */
    public Cursor queryTranlineDetails(long inTranlineId) {

        return this.getDatabase().query("tranline tl  inner join transactions t on t._id=tl.tl_parent", new String[]{
                        "tl._id",
                        "tran_disctype",
                        "tran_applydiscb4tax",
                        "tl_taxtype",
                        "tran_taxinc",

                        "tl_amount",
                        "tl_co_id",
                        "tl_description",
                        "tl_disc",
                        "tl_discrate",
                        "tl_discispct",
                        "tl_grossamt",
                        "tl_item",

                        "tl_title",
                        "tl_cost",
                        "tl_no",
                        "tl_parent",
                        "tl_qty",
                        "tl_rate",
                        "tl_taxable",
                        "tl_tax1",
                        "tl_tax2",
                        "tl_tax1rate",
                        "tl_tax2rate",
                        "tl_text1",
                        "tl_text2",
                        "tl_text3",
                        "tl_text4",
                        "tl_text5",
                        "tl_tran_id"
                },
                "tl._id=" + inTranlineId,
                null, null, null, null);
    }

    /**
     * One item by row id with its catalogue fields; callers move the cursor themselves.
     */
    public Cursor queryItem(long inItemId) {

        return this.getDatabase().query("item", new String[]{
                        "i_availableqty",
                        "i_barcode",

                        "i_retailprice",
                        "i_category",
                        "i_code",
                        "i_name",
                        "i_committedqty",
                        "i_co_id",

                        "i_purchaseprice",
                        "i_description",
                        "i_extid",
                        "i_extid2",
                        "i_exttype",
                        "i_flagged",
                        "i_forsale",
                        "i_initialqty",
                        "i_istaxable",
                        "i_onhand",
                        "i_parentitem",
                        "i_picurl",
                        "i_pricingunit",
                        "i_purchasedesc",
                        "i_poprice",
                        "i_sku",
                        "i_supplier",
                        "i_taxrate",
                        "i_type"
                },
                "_id=" + inItemId,
                null, null, null, null);
    }

    /**
     * Balance of a transaction: payments of type payment are summed and rounded to the company's
     * money precision, tran_amt is rounded the same way, and their difference goes through
     * AppUtils.roundMoney. Example at precision 2: an amount of 120 with payments of 50 and 20.50
     * gives 49.50. A missing transaction gives 0.
     */
    public double computeBalance(CompanyInfo company, long tranId) {
        BigDecimal paymentsTotal = BigDecimal.ZERO;

        double balance = 0;
        int moneyPrecision = company.getMoneyPrecision();
        Cursor cursor = queryPayments(tranId);
        if (cursor.moveToFirst()) {
            int paymentsCount = cursor.getCount();

            for (int i = 0; i < paymentsCount; i++) {
                cursor.moveToPosition(i);
                paymentsTotal = paymentsTotal.add(new BigDecimal(getDoubleColumn(cursor, "acctt_amt")));
            }
        }

        double paidAmount = paymentsTotal.setScale(moneyPrecision, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        cursor.close();

        Cursor tranCursor = queryTransactionDetails(tranId);

        if (tranCursor.moveToFirst()) {
            // The amount is rebuilt from the double's string form, so a stored 0.1 becomes the
            // decimal 0.1 rather than its longer exact binary value.
            BigDecimal tranAmt = new BigDecimal(tranCursor.getDouble(
                    tranCursor.getColumnIndex("tran_amt"))
                    + "");
            tranAmt = new BigDecimal(tranAmt + "").setScale(moneyPrecision,
                    BigDecimal.ROUND_HALF_EVEN);

            balance = AppUtils.roundMoney(tranAmt.doubleValue() - paidAmount);
            tranCursor.close();
        } else {

            tranCursor.close();
            balance = 0.0;
        }
        return balance;
    }

    /**
     * Stamps and inserts an entity row, returning the new id, or -1 when SQLite rejects the row.
     */
    public long insertEntity(ContentValues content) {

        stampModified(content);
        return this.getDatabase().insert("entity", null, content);
    }

    /**
     * Records a payment against a transaction and updates the transaction's status in one database
     * transaction; the returned row id is -1 when the insert fails. Called from insertPayments,
     * this transaction nests inside the caller's and commits only when the outermost one ends.
     */
    public long insertPayment(CompanyInfo company, long inTranId, double amount, Date accountTranDate, String pmtMethod, String memo) {
        long paymentId;
        try {
            this.getDatabase().beginTransaction();

            double remaining = amount - computeBalance(company, inTranId);
            long companyId = company.getId();

            ContentValues payrow = new ContentValues();
            payrow.put("acctt_type", "payment");
            payrow.put("acctt_date", AppUtils.formatDateTime(accountTranDate));
            payrow.put("acctt_co", companyId);
            payrow.put("acctt_memo", memo);
            payrow.put("acctt_method", pmtMethod);
            payrow.put("acctt_amt", AppUtils.formatPrecise(amount));
            payrow.put("acctt_tran", inTranId);

            // Entity, company, parent account, number and stamps are filled before the insert; the
            // status refresh comes after it so that computeBalance already counts this payment.
            this.prepareAccountTransaction(companyId, payrow);
            paymentId = this.getDatabase().insert("acct_trans",
                    null, payrow);
            refreshTransactionStatus(company, inTranId, null);
            this.getDatabase().setTransactionSuccessful();
        } finally {

            this.getDatabase().endTransaction();
        }

        return paymentId;
    }

    /**
     * Runs insertTranline inside its own database transaction and returns the new line id.
     */
    public long addTranline(CompanyInfo company, long tranId, Long itemId, String title, String desc, LineCalculation updateLine) {
        long tranlineId;
        try {
            this.getDatabase().beginTransaction();

            tranlineId = insertTranline(company, tranId, itemId, title, desc, updateLine);

            this.getDatabase().setTransactionSuccessful();

        } finally {
            this.getDatabase().endTransaction();
        }
        return tranlineId;
    }

    /**
     * Creates a project for the task's customer, inserting a new entity first when the customer id
     * is 0, and returns the project row id. The row stores the task's start date, title, code as
     * category, label as status and sequence as parent project id. All steps share one database
     * transaction.
     */
    public long insertProject(Task task, CompanyInfo company) {
        long projectCreated;
        try {
            ContentValues values = null;
            this.getDatabase().beginTransaction();
            values = new ContentValues();
            Customer entity = task.getItem();
            long entityId = entity.getId();
            if (entityId == 0L) {
                values.put("en_fname", entity.getFirstName());
                values.put("en_lname", entity.getLastName());

                values.put("en_co_id", company.getId());
                entityId = insertEntity(values);

            } else {

                values.put("_id", entityId);
                values.put("en_fname", entity.getFirstName());
                values.put("en_lname", entity.getLastName());

            }
            values.clear();

            values.put("pr_co_id", company.getId());
            values.put("pr_date", AppUtils.formatDateTime(task.getStartDate().getTime()));
            values.put("pr_entity_id", entityId);
            values.put("pr_name", task.getTitle());
            values.put("pr_cat", task.getCode());
            values.put("pr_status", task.getLabel());
            values.put("pr_parent", task.getSequence());
            stampModified(values);
            projectCreated = getDatabase().insert("project", null, values);

            // The new project is read back for its stored parent id; a parent without an end date
            // is moved to the company's first status of type 2, and updateProject stamps the
            // parent's end date when that changes its status type.
            Task inProject = loadProject(projectCreated);

            long parentProjectId = inProject.getSequence();
            if ((parentProjectId > 0L) && (loadProject(parentProjectId).getEndDate() == null)) {

                values.clear();
                values.put("_id", parentProjectId);
                values.put("pr_status", findStatusId(company.getId(), 2));

                updateProject(values);
            }
            this.getDatabase().setTransactionSuccessful();
        } finally {

            this.getDatabase().endTransaction();
        }

        return projectCreated;
    }

    /**
     * Creates an invoice for the task's customer and project in one database transaction: the
     * transactions row, its first line, and an acct_trans row of type invoice recording the
     * amount. Returns the invoice id, or 0 when the header or line insert fails.
     */
    public long insertInvoice(
            Task task, CompanyInfo company,
            Long itemId, String title, String desc,
            String invoiceOptions, LineCalculation updateLine
    ) {
        long invoiceId;

        try {
            ContentValues values = null;
            this.getDatabase().beginTransaction();
            Customer entity = task.getItem();
            long projectId = task.getTaskId();
            long entityId = entity.getId();
            String address = entity.getAddress();
            long companyId = company.getId();
            Date transactionDate = new Date();

            values = new ContentValues();
            values.put("tran_co_id", companyId);

            values.put("tran_en_id", entityId);

            values.put("tran_proj_id", projectId);

            values.put("tran_date", AppUtils.formatDateTime(transactionDate));
            values.put("tran_duedate", AppUtils.formatDateTime(transactionDate));
            values.put("tran_type", "invoice");
            values.put("tran_disctype", invoiceOptions);

            values.put("tran_billadd", address);
            values.put("tran_shipadd", "");

            values.put("tran_memo", "");

            // The line's tax type is kept on the header as tl_taxtype, where recalculateTranlines
            // and prepareTransactionValues read it later.
            values.put("tl_taxtype", updateLine.taxType);
            values.put("tran_taxable", updateLine.taxable);
            values.put("tran_taxinc", updateLine.taxIncluded);

            prepareTransactionValues(values);

            invoiceId = getDatabase().insert("transactions", null,
                    values);

            // Returning here skips setTransactionSuccessful, so the endTransaction in finally
            // rolls back the header row as well; when the header insert failed, the ||
            // short-circuits and no line is inserted.
            if (invoiceId <= 0 || insertTranline(company, invoiceId, itemId, title, desc, updateLine) <= 0) {
                return 0L;
            }

            values = new ContentValues();
            values.put("acctt_co", companyId);
            values.put("acctt_entity", entityId);
            values.put("acctt_type", "invoice");

            values.put("acctt_tran", invoiceId);

            values.put("acctt_date", AppUtils.formatDateTime(transactionDate));
            // prepareAccountValues finds or creates the customer's acct row and copies the already
            // recalculated tran_amt into acctt_amt.
            prepareAccountValues(values);
            this.getDatabase().insert("acct_trans", null, values);

            this.getDatabase().setTransactionSuccessful();
        } finally {

            this.getDatabase().endTransaction();
        }

        return invoiceId;
    }

    /**
     * Highest tran_no used for this type in the company; with no rows max() gives NULL, which
     * Android's SQLite cursor reads as 0, so numbering starts at 1.
     */
    public long findMaxTranNumber(String tranType, long companyId) {
        long nextNumber = 0;
        Cursor cursor = getDatabase().rawQuery(
                " SELECT max(tran_no) FROM transactions WHERE tran_type='" + tranType + "' and tran_co_id=" + companyId, null);
        cursor.moveToFirst();
        nextNumber = cursor.getInt(0);
        cursor.close();

        return nextNumber;
    }

    /**
     * One row per customer with open invoices: BALANCE sums each transaction's amount minus its
     * payments, and the HAVING clause keeps the filter's conditions plus a positive balance,
     * largest balance first, then by name. The filter's inline query is used as text without bound
     * arguments and must be a full condition that can be followed by "and".
     */
    public Cursor queryOpenInvoices(long companyId, ReportFilter billingFilterOptions) {

        String inlineQuery = billingFilterOptions.buildInlineQuery();
        String havingClause = inlineQuery + " and BALANCE > 0 ";

        return this.getDatabase().query(
                "transactions t  inner join entity e on e._id=t.tran_en_id left outer join status s on s._id=t.tran_status",
                new String[]{
                        "e._id",
                        "tran_date",
                        "tran_id",
                        "tran_proj_id",
                        "tran_amt",
                        "en_fname",
                        "en_lname",
                        "en_name",
                        "en_email",
                        "en_phone1",
                        "en_phone2",
                        " sum (t.tran_amt -   \t(SELECT   \t\tCOALESCE(sum(acctt_amt) ,0)   \t FROM acct_trans     \t WHERE    \t\tacctt_tran = t._id AND   \t\tacctt_type IN ('payment')    ) ) as BALANCE "
                },

                null,
                null,
                "tran_en_id", havingClause,
                "BALANCE desc, en_name asc"
        );
    }

    /**
     * Payments matching the filter, newest first, joined to their transaction, customer and
     * status; includeEntityDetails selects buildTranQuery instead of buildReportQuery. GROUP_LABEL
     * is the payment's month and year in MM-YYYY form.
     */
    public Cursor queryAccountPayments(long companyId, ReportFilter search, boolean includeEntityDetails) {
        WhereClause whereclause;
        if (includeEntityDetails) {
            whereclause = search.buildTranQuery();
        } else {
            whereclause = search.buildReportQuery();
        }

        String inlineQuery = whereclause.whereClause;
        ArrayList<String> args = whereclause.args;
        // The payment type is bound through an extra entry added to the WhereClause's own args
        // list; this lines up because the new placeholder is appended after all of the filter's
        // own.
        inlineQuery = inlineQuery + " and acctt_type in (?) ";
        args.add("payment");

        return this.getDatabase().query(
                "acct_trans a  inner join transactions t on t._id=a.acctt_tran inner join entity e on e._id=t.tran_en_id left outer join status s on s._id=t.tran_status",
                new String[]{
                        "e._id",
                        " strftime('%m-%Y', a.acctt_date) " + " as GROUP_LABEL",

                        "acctt_amt",
                        "acctt_date",
                        "acctt_memo",
                        "acctt_method",
                        "acctt_tranid",
                        "acctt_tranno",

                        "tran_date",
                        "tran_id",
                        "tran_proj_id",
                        "tran_amt",
                        "st_name",
                        "en_fname",
                        "en_lname",
                        "en_name",
                        "en_email",
                        "en_phone1",
                        "en_phone2",

                        "a._id as payid"
                },

                inlineQuery, (args != null ? args.toArray(new String[args.size()]) : null),
                null,
                null,
                "acctt_date desc "
        );
    }

    /**
     * Projects of one entity, newest first, with customer fields, project status and, through left
     * joins, each linked transaction with its status and balance; a project with several
     * transactions appears once per transaction, one without any appears once with null
     * transaction fields. A non-blank projectTypeFilter limits rows to that category.
     */
    public Cursor queryProjectsByEntityFilter(long entityId, String projectTypeFilter) {
        ArrayList<String> args = new ArrayList<String>();
        String whereClause = "e._id=" + entityId;

        if (AppUtils.isNotBlank(projectTypeFilter)) {

            whereClause = whereClause + " and pr_cat=? ";
            args.add(projectTypeFilter);
        }
        return this.getDatabase().query(
                "project v  inner join entity e on e._id=v.pr_entity_id left outer join status s on s._id=v.pr_status left outer join transactions t on t.tran_proj_id=v._id  left outer join status ts on ts._id=t.tran_status ",
                new String[]{
                        "v._id",
                        "pr_co_id",
                        "pr_date",
                        "pr_date2",
                        "pr_date3",
                        "pr_date4",
                        "pr_entity_id",
                        "pr_ref",
                        "pr_loc",
                        "pr_locpt",
                        "pr_name",
                        "pr_status",
                        "pr_text1",
                        "pr_text2",
                        "pr_text3",
                        "pr_text4",
                        "pr_text5",
                        "pr_cat",

                        "en_address",
                        "en_age",
                        "en_dob",
                        "en_co_id",
                        "en_email",
                        "en_fname",
                        "en_parent",
                        "en_gender",
                        "en_lname",
                        "en_phone1",
                        "en_phone2",
                        "en_phone3",
                        "en_refer",
                        "en_text1",
                        "en_text2",
                        "en_text3",
                        "en_text4",
                        "en_text5",
                        "s.st_cat",
                        "s.st_co",
                        "s.st_extid",
                        "s.st_name",
                        "s.st_type",

                        "tran_id",
                        "tran_amt",
                        "tran_date",
                        "tran_duedate",
                        "t._id as TRAN_ID",
                        "ts.st_name as TRAN_STATUS",
                        "(   t.tran_amt - (SELECT SUM (COALESCE(acctt_amt,0))   FROM acct_trans   WHERE acctt_tran=t._id     and acctt_type in ('payment') )) as TRAN_BALANCE ",
                        "e.cby as ENTITY_CREATEDBY",
                        "e.dc as ENTITY_DATECREATED",
                        "e.lu as ENTITY_LASTUPDATED",
                        "e.uby as ENTITY_LASTUPDATEDBY",
                        "v.cby as EVENT_CREATEDBY",
                        "v.dc as EVENT_DATECREATED",
                        "v.lu as EVENT_LASTUPDATED",
                        "v.uby as EVENT_LASTUPDATEDBY"
                },
                whereClause,
                (args.isEmpty() ? null : args
                        .toArray(new String[args.size()])),
                null,
                null,
                "pr_date desc, v._id desc"
        );
    }

    /**
     * Finds entities of a company matching the phone in either phone column, the email or the
     * name. Blank inputs are replaced by a placeholder so that an empty value does not match rows
     * whose column is empty.
     */
    public Cursor queryEntitiesByContact(long companyId, String name,
                                         String email, String phone) {

        name = AppUtils.isBlank(name) ? "--- ---" : name;
        phone = AppUtils.isBlank(phone) ? "--- ---" : phone;
        email = AppUtils.isBlank(email) ? "--- ---" : email;

        String[] args = new String[]{companyId + "", phone, phone, email, name};

        String whereclause = "en_co_id=? and  ( en_phone1=? OR en_phone2=? OR en_email=? OR en_name=?  ) ";

        return this.getDatabase().query(
                "entity",
                new String[]{"_id",
                        "en_name",
                        "en_email", "en_phone1",
                        "en_phone2", "en_address"},
                whereclause,
                args,
                null,
                null,
                null
        );
    }

    /**
     * Template notes of a company, optionally of one type. With filter text, notes whose category,
     * name or text contain it match; without, only notes whose category equals filterOption, null
     * meaning the empty category. A null orderByType sorts by sequence descending then name,
     * "template" sorts by name, and any other value leaves the order unspecified.
     */
    public Cursor queryTemplateNotes(long companyId, String noteType,
                                     String filterOption, String filterText, String orderByType,
                                     String orderDirection) {
        String whereclause = "tn_co_id=" + companyId;
        if (!AppUtils.isBlank(noteType)) {
            whereclause = whereclause + " and tn_type='"
                    + noteType + "'";
        }
        String whereClauseArgs[] = null;
        filterOption = (filterOption == null ? "" : filterOption);

        if (AppUtils.isNotBlank(filterText)) {
            whereclause = whereclause
                    + " and ( tn_cat like ?  OR tn_name like ?  OR tn_text like ? )";
            String likeText = "%" + filterText + "%";
            whereClauseArgs = new String[]{likeText, likeText, likeText};
        } else {
            whereclause = whereclause + " and tn_cat=?";
            whereClauseArgs = new String[]{filterOption};
        }

        String orderBy = "";

        if (orderByType != null) {
            if (orderByType.equals("template")) {
                orderBy = "tn_name " + "";
            }
        } else {
            orderBy = "tn_seq_no desc, tn_name asc";
        }

        return this.getDatabase().query(
                "tpl_notes",
                new String[]{"_id",
                        "tn_name",
                        "tn_cat", "tn_text",
                        "tn_type", "tn_last_access",
                        "tn_seq_no",
                        "dc",
                        "lu"},
                whereclause,
                whereClauseArgs,
                null,
                null,
                orderBy
        );
    }

    /**
     * Payment methods for pickers: distinct methods already used on active payments of the
     * company, merged with the built-in list from resources, filtered by prefix or, with
     * useContains, by substring, grouped to remove duplicates and sorted. Used methods carry the
     * method text as _id, built-in ones an empty _id.
     */
    public Cursor queryPaymentMethods(long companyId, String searchText, boolean useContains) {

        String whereClause = "";
        String whereClauseArgs[] = null;

        if (AppUtils.isNotBlank(searchText)) {
            whereClause = whereClause + " WHERE acctt_method LIKE ? ";
            whereClauseArgs = new String[1];

            whereClauseArgs[0] = useContains ? ("%" + searchText + "%") : (searchText + "%");
        }

        // built-in payment types are always offered next to the ones already used
        String[] existingValues = config.context.getResources().getStringArray(R.array.payment_types);
        String unionSegment = " ";
        for (int i = 0; i < existingValues.length; i++) {
            String keyResource = existingValues[i];

            // Each built-in entry becomes a row selected as quoted literal text, so the resource
            // strings must not contain a single quote.
            unionSegment = unionSegment + " UNION SELECT '', '" + keyResource + "' ";
        }

        String queryAppend = " select * from "
                + " (select * from (  select \tacctt_method as _id, acctt_method  from acct_trans where acctt_co="
                + companyId + " and " + "acctt_type" + " in ('" + "payment" + "') and "
                + "isinactive" + "<>1  and  " + " trim(" + "acctt_method" + ") != ''"
                + " ) " + unionSegment + " ) ";

        // The WHERE is applied to the outer select over the union, so it filters used and built-in
        // methods alike before grouping.
        String query = queryAppend + whereClause;
        query = query + " group by " + "acctt_method";
        query = query + " order by " + "acctt_method" + " asc";

        Cursor allValuesCursor = this.getDatabase().rawQuery(query, whereClauseArgs);
        return allValuesCursor;
    }

    /**
     * Entities of the company with no parent, child or activity restriction.
     */
    public Cursor queryEntities(CompanyInfo company, String searchText) {

        return this.queryEntitiesWithParents(company, searchText, null, null, null);

    }

    /**
     * Entities of a company with their parent's fields under PARENT-prefixed aliases. Search text
     * is matched as a substring against eight child and parent columns, each with its own bound
     * copy. onlyNoParents and onlyHasParent add their condition for any non-null value, true or
     * false, while the active filter applies only when it is true.
     */
    public Cursor queryEntitiesWithParents(CompanyInfo company, String searchText,
                                           Boolean onlyNoParents, Boolean onlyHasParent, Boolean onlyActiveEntities) {

        String whereClause = "";
        String whereClauseArgs[] = null;

        if (AppUtils.isNotBlank(searchText)) {
            whereClause = whereClause
                    + " AND (e.en_fname like ?  OR e.en_lname like ?  OR e.en_address like ?  OR pe.en_fname like ?  OR pe.en_lname like ?  OR e.en_phone1 like ?  OR e.en_phone2 like ?  OR e.en_email like ? ) ";
            String likeText = "%" + searchText + "%";
            whereClauseArgs = new String[]{
                    likeText,
                    likeText,
                    likeText,
                    likeText,
                    likeText,
                    likeText,
                    likeText,
                    likeText};
        }

        if (onlyNoParents != null) {

            whereClause = whereClause + " AND (e.en_parent is NULL OR e.en_parent='') ";
        }

        if (onlyHasParent != null) {

            whereClause = whereClause + " AND (e.en_parent is NOT NULL) ";
        }

        if ((onlyActiveEntities != null) && onlyActiveEntities) {
            whereClause = whereClause + " AND (e.isinactive= 0) ";
        }

        // Sorting on parentsort || childsort keeps children under their parent: a top-level
        // "Parent One" sorts on "Parent One" + "1Parent One", its child "Child Two" on "Parent
        // One" + "Child Two", and '1' sorts before letters, so the parent row comes first.
        return this.getDatabase().query(
                "entity e LEFT OUTER JOIN entity pe on pe._id = e.en_parent",
                new String[]{"e._id",
                        "e.en_address", "e.en_age",
                        "e.en_dob", "e.en_co_id",
                        "e.en_email", "e.en_fname",
                        "e.en_parent", "e.en_gender",
                        "e.en_lname", "e.en_phone1",
                        "e.en_phone2", "e.en_phone3",
                        "e.en_refer", "e.en_text1",
                        "e.en_text2", "e.en_text3",
                        "e.en_text4", "e.en_text5",
                        "e.isinactive",

                        "pe.en_address as PARENTen_address",
                        "pe.en_age as PARENTen_age",
                        "pe.en_dob as PARENTen_dob",
                        "pe.en_co_id as PARENTen_co_id",
                        "pe.en_email as PARENTen_email",
                        "pe.en_fname as PARENTen_fname",
                        "pe.en_parent as PARENTen_parent",
                        "pe.en_gender as PARENTen_gender",
                        "pe.en_lname as PARENTen_lname",
                        "pe.en_phone1 as PARENTen_phone1",
                        "pe.en_phone2 as PARENTen_phone2",
                        "pe.en_phone3 as PARENTen_phone3",
                        "pe.en_refer as PARENTen_refer",
                        "pe.en_text1 as PARENTen_text1",
                        "pe.en_text2 as PARENTen_text2",
                        "pe.en_text3 as PARENTen_text3",
                        "pe.en_text4 as PARENTen_text4",
                        "pe.en_text5 as PARENTen_text5",
                        "pe.isinactive as PARENTisinactive",

                        "e.cby as ENTITY_CREATEDBY",
                        "e.dc as ENTITY_DATECREATED",
                        "e.lu as ENTITY_LASTUPDATED",
                        "e.uby as ENTITY_LASTUPDATEDBY",

                        " (case when e.en_parent<>'' then (pe.en_fname || ' ' || pe.en_lname) else (e.en_fname || ' ' || e.en_lname) end)  as parentsort,  (case when e.en_parent is null then ('1'||e.en_fname || ' ' || e.en_lname) else (e.en_fname || ' ' || e.en_lname) end) as childsort "},
                "e.en_co_id=" + company.getId() + whereClause,
                whereClauseArgs,
                null,
                null,
                "parentsort || childsort asc"
        );
    }

    /**
     * Projects of the company whose entity passes isinactive<>1 (a NULL flag fails that test too),
     * newest first, optionally filtered by substring over customer, project and status fields and
     * by the two dates DateRange resolves from dateRangeStr, both bounds included through BETWEEN.
     * LAST_EVENT_DATE is the latest earlier project of the same entity whose pr_status value is 2.
     */
    public Cursor queryProjectsByFilter(CompanyInfo company, String searchText, String dateRangeStr) {
        String whereClause = " e.isinactive<>1 AND  v.pr_co_id=" + company.getId();

        ArrayList<String> args = new ArrayList<String>();

        if (AppUtils.isNotBlank(searchText)) {
            whereClause = whereClause + "  AND (en_fname like ?  OR en_lname like ?  OR v.pr_name like ?  OR v.pr_cat like ?  OR en_phone1 like ?  OR en_phone2 like ?  OR en_email like ?  OR s.st_name like ? ) ";
            String wildSearchText = "%" + searchText + "%";
            args.add(wildSearchText);
            args.add(wildSearchText);
            args.add(wildSearchText);
            args.add(wildSearchText);
            args.add(wildSearchText);
            args.add(wildSearchText);
            args.add(wildSearchText);
            args.add(wildSearchText);
        }

        if (AppUtils.isNotBlank(dateRangeStr)) {
            Date dates[] = new DateRange(dateRangeStr).resolveRange();
            whereClause = whereClause + " AND ( v.pr_date between datetime(?) and datetime(?) ) ";
            args.add(AppUtils.formatDateTime(dates[0]));
            args.add(AppUtils.formatDateTime(dates[1]));
        }

        String whereClauseArgs[] = null;
        if (!args.isEmpty()) {
            whereClauseArgs = args.toArray(new String[args.size()]);
        }

        return this.getDatabase().query(
                "project v  inner join entity e on e._id=v.pr_entity_id left outer join status s on s._id=v.pr_status",
                new String[]{
                        "v._id",
                        "v.pr_co_id",
                        "v.pr_date",
                        "v.pr_date2",
                        "v.pr_date3",
                        "v.pr_date4",
                        "v.pr_entity_id",
                        "v.pr_ref",
                        "v.pr_loc",
                        "v.pr_locpt",
                        "v.pr_name",
                        "v.pr_status",
                        "v.pr_text1",
                        "v.pr_text2",
                        "v.pr_text3",
                        "v.pr_text4",
                        "v.pr_text5",
                        "v.pr_cat",

                        "en_address",
                        "en_age",
                        "en_dob",
                        "en_co_id",
                        "en_email",
                        "en_fname",
                        "en_parent",
                        "en_gender",
                        "en_lname",
                        "en_phone1",
                        "en_phone2",
                        "en_phone3",
                        "en_refer",
                        "en_text1",
                        "en_text2",
                        "en_text3",
                        "en_text4",
                        "en_text5",
                        "s.st_cat",
                        "s.st_co",
                        "s.st_extid",
                        "s.st_name",
                        "s.st_type",
                        " (SELECT MAX(lva.pr_date)  from project lva  where    lva.pr_entity_id=v.pr_entity_id AND    lva._id<>v._id AND    lva.pr_date < v.pr_date AND    lva.pr_status = 2 ) as LAST_EVENT_DATE",

                        "e.cby as ENTITY_CREATEDBY",
                        "e.dc as ENTITY_DATECREATED",
                        "e.lu as ENTITY_LASTUPDATED",
                        "e.uby as ENTITY_LASTUPDATEDBY",
                        "v.cby as EVENT_CREATEDBY",
                        "v.dc as EVENT_DATECREATED",
                        "v.lu as EVENT_LASTUPDATED",
                        "v.uby as EVENT_LASTUPDATEDBY"
                },
                whereClause,

                whereClauseArgs,
                null,
                null,
                "v.pr_date desc, v._id desc"
        );
    }

    /**
     * Same as queryEntities but with activeOnly as the active filter, so false lists inactive
     * entities too.
     */
    public Cursor queryEntitiesFiltered(CompanyInfo company, String searchText, boolean activeOnly) {
        return queryEntitiesWithParents(company, searchText, null, null, activeOnly);
    }

    /**
     * Cursor over one status row; statusId is placed into the SQL as text, so it must be a numeric
     * id.
     */
    public Cursor queryStatus(String statusId) {

        return this.getDatabase().query(
                "status",
                new String[]{
                        "st_cat",
                        "st_color",
                        "st_co",
                        "st_name",
                        "st_extid",
                        "st_type"
                },
                "_id=" + statusId,
                null, null, null, null);
    }

    /**
     * Builds a CompanyInfo from the company row and, when includeProps is set, its stored
     * preferences; an unknown id yields an empty CompanyInfo rather than null.
     */
    public CompanyInfo loadCompany(long companyId, boolean includeProps) {
        CompanyInfo thisCompany = new CompanyInfo();

        Cursor cursor = queryCompany(companyId);

        if (cursor.moveToFirst()) {
            copyCompanyFromCursor(thisCompany, cursor);
        }
        cursor.close();

        if (includeProps) {
            loadCompanyPreferences(thisCompany);
        }

        return thisCompany;
    }

    /**
     * Loads one entity as a Customer, or null when the id is unknown; the active flag is the
     * inverse of isinactive.
     */
    public Customer loadEntity(long entityId) {

        String whereClause = "_id=" + entityId;

        Cursor cursor = getDatabase().query("entity", new String[]{
                        "en_fname",
                        "en_lname",
                        "en_email",
                        "en_age",
                        "en_refer",
                        "en_gender",
                        "en_dob",
                        "en_phone1",
                        "en_phone2",
                        "en_phone3",
                        "en_text1",
                        "en_address",
                        "en_parent",
                        "dc",
                        "lu",
                        "isinactive"
                },
                whereClause,
                null, null, null, null);

        Customer retval = null;
        if (cursor.moveToFirst()) {

            long entityParent = getLongColumn(cursor, "en_parent");
            String fname = getStringColumn(cursor, "en_fname");
            String lname = getStringColumn(cursor, "en_lname");
            String age = getStringColumn(cursor, "en_age");
            String phone1 = getStringColumn(cursor, "en_phone1");
            String phone2 = getStringColumn(cursor, "en_phone2");
            String refer = getStringColumn(cursor, "en_refer");
            String email = getStringColumn(cursor, "en_email");
            String text1 = getStringColumn(cursor, "en_text1");
            String gender = getStringColumn(cursor, "en_gender");
            String address = getStringColumn(cursor, "en_address");
            Calendar dob = getCalendarColumn(cursor, "en_dob");
            Calendar getDateCreated = getCalendarColumn(cursor, "dc");
            Calendar lastUpdated = getCalendarColumn(cursor, "lu");
            boolean isActive = !getBooleanColumn(cursor, "isinactive");

            retval = new Customer(entityId, fname, lname);
            retval.setAge(age);
            retval.setEmail(email);
            retval.setPhone1(phone1);
            retval.setPhone2(phone2);
            retval.setReferredBy(refer);
            retval.setDateOfBirth(dob);
            retval.setGender(gender);
            retval.setText1(text1);
            retval.setParentId(entityParent);
            retval.setAddress(address);
            retval.setDateCreated(getDateCreated);
            retval.setLastUpdated(lastUpdated);
            retval.setActive(isActive);
        }

        cursor.close();
        return retval;

    }

    /**
     * Gathers figures for a customer and optionally one project: PAIDAMT sums payments on the
     * project's transactions, TOTALAMT sums the project's transaction amounts, TOTALSOLD sums all
     * the customer's transactions and TOTALPAID all the customer's payments. Without a project id
     * the project figures are 0, and sums over no rows come back as NULL, which the cursor reads
     * as 0.
     */
    public ProjectTotals computeTotals(CompanyInfo company, Long entityId, Long projectId) {

        int moneyPrecision = company.getMoneyPrecision();

        double projectTotal;
        double projectItemizedTotals = 0.0d;

        if (null != projectId) {
            Cursor payCursor = getDatabase().query(
                    "acct_trans p  inner join transactions t on t._id=p.acctt_tran inner join project pr on pr._id=t.tran_proj_id",
                    new String[]{" sum(acctt_amt) as PAIDAMT "},
                    "tran_proj_id=? and acctt_type in (?)",
                    new String[]{projectId
                            + "",
                            "payment"
                    },
                    null, null, null
            );
            if (payCursor.moveToFirst()) {

                projectItemizedTotals = getDoubleColumn(payCursor, "PAIDAMT");
            }
            payCursor.close();

            Cursor projtotalsCursor = getDatabase().query(
                    "transactions",
                    new String[]{" sum(tran_amt) as TOTALAMT "},
                    "tran_proj_id=" + projectId,
                    null,
                    null, null, null
            );

            if (projtotalsCursor.moveToFirst()) {
                projectTotal = getDoubleColumn(projtotalsCursor, "TOTALAMT");
            } else {
                projectTotal = 0.0d;
            }
            projtotalsCursor.close();
        } else {
            projectTotal = 0.0d;
        }

        Cursor allCursor = getDatabase().query("transactions t  inner join entity e on e._id=t.tran_en_id",
                new String[]{" sum(tran_amt) as TOTALSOLD "},
                "tran_en_id=" + entityId,
                null, null, null, null
        );
        double allProjectTotals = allCursor.moveToFirst() ? getDoubleColumn(allCursor, "TOTALSOLD") : 0.0d;
        allCursor.close();

        Cursor allProjectPaymentsCursor = getDatabase().query(
                "acct_trans p  inner join entity e on e._id=p.acctt_entity",
                new String[]{" sum(acctt_amt) as TOTALPAID "},
                "acctt_entity=? and acctt_type in (?)",
                new String[]{entityId
                        + "",
                        "payment"
                },
                null, null, null, null
        );
        double projectPaymentTotal = allProjectPaymentsCursor.moveToFirst() ? getDoubleColumn(allProjectPaymentsCursor, "TOTALPAID") : 0.0d;
        allProjectPaymentsCursor.close();

        BigDecimal retval = new BigDecimal(projectTotal).subtract(new BigDecimal(projectItemizedTotals));
        retval.setScale(moneyPrecision, BigDecimal.ROUND_HALF_EVEN);
        retval.doubleValue();

        BigDecimal existing = new BigDecimal(0.0);
        retval.setScale(moneyPrecision, BigDecimal.ROUND_HALF_EVEN);
        double balanceExisting = existing.doubleValue();

        // ProjectTotals takes, in order, the precision, project amount, project payments, customer
        // amount, customer payments and balanceExisting.
        return new ProjectTotals(moneyPrecision, projectTotal, projectItemizedTotals, allProjectTotals, projectPaymentTotal, balanceExisting);
    }

    /**
     * First status, by lowest _id, of the given type for the company, with its name as label and
     * its id text as value; null when the company has none of that type.
     */
    public LabelValue findStatus(long companyId, int targetType) {
        LabelValue retval = null;
        String whereClause = "st_type=" + targetType + " AND st_co=" + companyId;

        Cursor cursor = getDatabase()
                .query("status",
                        new String[]{"st_name", "_id"},
                        whereClause,
                        null, null, null, "_id asc ");

        if (cursor.moveToFirst()) {

            String statusId = getStringColumn(cursor, "_id");
            String statusName = getStringColumn(cursor, "st_name");
            retval = new LabelValue(
                    statusName,
                    statusId
            );
        }

        cursor.close();

        return retval;
    }

    /**
     * Computes one line's money figures with BigDecimal: gross is quantity × rate; with
     * taxIncluded the rate is first reduced to its pre-tax price; the discount, percent or fixed,
     * is taken before or after tax; one or two taxes are charged per the transaction tax type; the
     * result holds every figure rounded to 8 decimals with the inputs echoed back.
     */
    public LineCalculation buildLineItem(double quantity, double rate, boolean taxable, boolean secondTaxable,
                                         double tax1Rate, double tax2Rate, double discount, boolean discountIsPercent,
                                         boolean discountBeforeTax, String costPrice, String fallbackCost,
                                         boolean tranTaxable, int tranTaxType, boolean taxIncluded) {
        BigDecimal zero = BigDecimal.ZERO;
        // Every division by hundred has a terminating result, so divide without a scale cannot
        // throw; the two divisions that can repeat, for tax-included prices, give an explicit
        // 8-decimal scale.
        BigDecimal hundred = new BigDecimal(100);
        BigDecimal qty = new BigDecimal(quantity);
        BigDecimal price = new BigDecimal(rate);
        BigDecimal rate1 = new BigDecimal(tax1Rate);
        BigDecimal rate2 = new BigDecimal(tax2Rate);
        BigDecimal discountValue = new BigDecimal(discount);

        // tax types 3 and 4 carry two taxes; type 4 applies the second tax on top of the first
        boolean twoTaxes = tranTaxType == 3 || tranTaxType == 4;
        boolean compoundTax = tranTaxType == 4;

        // With prices including tax, the pre-tax price is rate ÷ (1 + rate/100), using the sum of
        // both rates for two parallel taxes, and for compound tax dividing again by (1 +
        // rate2/100). Example: a rate of 110 with a 10% first tax gives 100; with compound 10% and
        // 5% a rate of 115.50 gives 115.50 ÷ 1.10 ÷ 1.05 = 100.
        BigDecimal netPrice = null;
        if (taxIncluded) {
            BigDecimal includedRate = secondTaxable && twoTaxes && !compoundTax ? rate1.add(rate2) : rate1;
            netPrice = price.divide(new BigDecimal(1).add(includedRate.divide(hundred)), 8, BigDecimal.ROUND_HALF_EVEN);
            if (twoTaxes && compoundTax) {
                netPrice = netPrice.divide(new BigDecimal(1).add(rate2.divide(hundred)), 8, BigDecimal.ROUND_HALF_EVEN);
            }
        }

        // twoTaxes and compoundTax look at the raw tranTaxType, so a type of 0 is handled as a
        // single tax even though resolveTaxType turns it into 1 or 2 for the result.
        int resolvedTaxType = resolveTaxType(tranTaxable, tranTaxType);
        BigDecimal grossAmount = qty.multiply(price);
        // baseAmount is what taxes and a percent discount apply to: the pre-tax amount when tax is
        // included, otherwise the gross.
        BigDecimal baseAmount;
        if (taxIncluded) {
            baseAmount = qty.multiply(netPrice);
        } else {
            baseAmount = grossAmount;
        }

        BigDecimal discountAmount;
        BigDecimal tax2Amount;
        BigDecimal tax1Amount;
        BigDecimal lineAmount;
        // Discount before tax: the discount comes off the base first and taxes are charged on the
        // rest. Example with a single 10% tax: 2 × 50 = 100, a 10% discount takes 10, tax1 on 90
        // is 9, and the line amount is 90 + 9 = 99.
        if (discountBeforeTax) {
            if (discountIsPercent) {
                discountAmount = baseAmount.multiply(discountValue.divide(hundred));
            } else {
                discountAmount = discountValue;
            }
            // With a single tax only tax1 is charged, and only when the line is taxable; otherwise
            // it stays zero.
            if (!twoTaxes && taxable) {
                tax1Amount = baseAmount.subtract(discountAmount).multiply(rate1.divide(hundred));
            } else {
                tax1Amount = zero;
            }
            // With two parallel taxes each is charged on the discounted base on its own and only
            // under its own taxable flag, so a line taxable for the second tax only gets tax2
            // alone.
            if (twoTaxes && !compoundTax) {
                if (taxable && secondTaxable) {
                    tax1Amount = baseAmount.subtract(discountAmount).multiply(rate1.divide(hundred));
                    tax2Amount = baseAmount.subtract(discountAmount).multiply(rate2.divide(hundred));
                } else {
                    tax2Amount = zero;
                }
                if (!taxable && secondTaxable) {
                    tax2Amount = baseAmount.subtract(discountAmount).multiply(rate2.divide(hundred));
                }
                if (taxable && !secondTaxable) {
                    tax1Amount = baseAmount.subtract(discountAmount).multiply(rate1.divide(hundred));
                }
            } else {
                tax2Amount = zero;
            }
            // With compound tax the second tax is charged on the discounted base plus the first
            // tax: on 100 with 10% then 5%, tax1 is 10 and tax2 is 5.50.
            if (twoTaxes && compoundTax) {
                if (taxable && secondTaxable) {
                    tax1Amount = baseAmount.subtract(discountAmount).multiply(rate1.divide(hundred));
                    tax2Amount = baseAmount.subtract(discountAmount).add(tax1Amount).multiply(rate2.divide(hundred));
                }
                if (!taxable && secondTaxable) {
                    tax2Amount = baseAmount.subtract(discountAmount).multiply(rate2.divide(hundred));
                }
                if (taxable && !secondTaxable) {
                    tax1Amount = baseAmount.subtract(discountAmount).multiply(rate1.divide(hundred));
                }
            }
            // When tax is included the line amount is the discounted pre-tax base without the
            // taxes; recalculateTransactionTotals likewise does not add taxes to the header total
            // in that case.
            lineAmount = baseAmount.subtract(discountAmount);
            if (!taxIncluded) {
                lineAmount = lineAmount.add(tax1Amount.add(tax2Amount));
            }
        } else {
            // With discount after tax all figures start at zero and are filled by the next block.
            tax2Amount = zero;
            tax1Amount = zero;
            discountAmount = zero;
            lineAmount = zero;
        }

        // Discount after tax: taxes are charged on the full base, then a percent discount is taken
        // from base plus taxes. Example: 100 with 10% tax gives 110, a 10% discount takes 11 and
        // the line amount is 99; a fixed discount of 5 gives 105. Here the taxes are part of the
        // line amount even when prices include tax.
        if (!discountBeforeTax) {
            if (!twoTaxes && taxable) {
                tax1Amount = baseAmount.multiply(rate1.divide(hundred));
            }
            if (twoTaxes && !compoundTax) {
                if (taxable && secondTaxable) {
                    tax1Amount = baseAmount.multiply(rate1.divide(hundred));
                    tax2Amount = baseAmount.multiply(rate2.divide(hundred));
                }
                if (!taxable && secondTaxable) {
                    tax2Amount = baseAmount.multiply(rate2.divide(hundred));
                }
                if (taxable && !secondTaxable) {
                    tax1Amount = baseAmount.multiply(rate1.divide(hundred));
                }
            }
            if (twoTaxes && compoundTax) {
                if (taxable && secondTaxable) {
                    tax1Amount = baseAmount.multiply(rate1.divide(hundred));
                    tax2Amount = baseAmount.add(tax1Amount).multiply(rate2.divide(hundred));
                }
                if (!taxable && secondTaxable) {
                    tax2Amount = baseAmount.multiply(rate2.divide(hundred));
                }
                if (taxable && !secondTaxable) {
                    tax1Amount = baseAmount.multiply(rate1.divide(hundred));
                }
            }
            BigDecimal taxedAmount = baseAmount.add(tax1Amount).add(tax2Amount);
            if (discountIsPercent) {
                discountValue = taxedAmount.multiply(discountValue.divide(hundred));
            }
            lineAmount = taxedAmount.subtract(discountValue);
        } else {
            // The before-tax discount amount becomes the reported discount, so discountAmount in
            // the result is money in both branches, never the percentage.
            discountValue = discountAmount;
        }

        // Cost is quantity times costPrice, or times fallbackCost when costPrice is blank, else
        // zero; non-blank text that is not a number makes new BigDecimal throw
        // NumberFormatException.
        BigDecimal costAmount = AppUtils.isNotBlank(costPrice) ? qty.multiply(new BigDecimal(costPrice))
                : AppUtils.isNotBlank(fallbackCost) ? qty.multiply(new BigDecimal(fallbackCost)) : zero;

        LineCalculation result = new LineCalculation();
        // Money figures are rounded half-even to 8 decimals before becoming doubles; they are
        // formatted again through AppUtils.formatPrecise when stored.
        result.tax1Amount = tax1Amount.setScale(8, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        result.tax2Amount = tax2Amount.setScale(8, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        result.discountAmount = discountValue.setScale(8, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        result.amount = lineAmount.setScale(8, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        result.grossAmount = grossAmount.setScale(8, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        result.costAmount = costAmount.setScale(8, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        result.quantity = quantity;
        result.rate = rate;
        result.taxType = resolvedTaxType;
        result.taxable = taxable;
        result.taxIncluded = taxIncluded;
        result.tax1Rate = tax1Rate;
        result.tax2Rate = tax2Rate;
        result.discountIsPercent = discountIsPercent;
        result.discountBeforeTax = discountBeforeTax;
        result.pricesIncludeTax = taxIncluded;
        // discountRate keeps the discount exactly as passed; putLineValues stores it as
        // tl_discrate only for percent discounts.
        result.discountRate = discount;
        return result;
    }

    /**
     * Copies the database file into targetDir under the name V3, with a hyphen and the upper-cased
     * label appended when the trimmed label is not blank. It first gives up one open reference,
     * getDatabase then takes one again to read the file path, and the finally block adds another
     * through openDatabase. On a file error the stack trace is printed and the File is still
     * returned, null if it was not built yet.
     */
    public File backupDatabase(File targetDir, String label) {
        File backupFile = null;
        try {
            getInstance().closeDatabase();
            String path = getDatabase().getPath();
            File dbFile = new File(path);
            FileInputStream stream = new FileInputStream(dbFile);
            String suffix = AppUtils.trimString(label);
            String fileName = "V3" + (AppUtils.isNotBlank(suffix) ? "-" + suffix.toUpperCase() : suffix);
            backupFile = new File(targetDir, fileName);
            backupFile.createNewFile();
            AppUtils.copyStreamToFile(stream, backupFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return backupFile;
        } catch (IOException e) {
            e.printStackTrace();
            return backupFile;
        } finally {
            getInstance().openDatabase();
        }
        return backupFile;
    }

    /**
     * Imports the contact picked through the intent as a new entity of the company and returns its
     * id. Name parts come from the structured-name row, address, email and the first two phone
     * numbers from their own data rows, each empty when absent. Returns null when the URI yields
     * no row or the contact was already imported into this company.
     */
    public Long importContact(CompanyInfo company, Intent intent) {
        Uri data = intent.getData();
        ContentResolver contentResolver = getContext().getContentResolver();
        Cursor cursor = contentResolver.query(data, null, null, null, null);
        Long entityId;
        if (cursor.moveToFirst()) {
            long contactId = getLongColumn(cursor, "_id");
            String displayName = getStringColumn(cursor, "display_name");
            String[] nameProjection = {"data2", "data3"};
            String firstName = "";
            String lastName = "";
            // data2 and data3 are the given-name and family-name columns of ContactsContract
            // structured-name rows.
            Cursor nameCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, new String[]{"data2", "data3"},
                    "contact_id=? AND mimetype=?", new String[]{String.valueOf(contactId), "vnd.android.cursor.item/name"},
                    null);
            if (nameCursor.moveToFirst()) {
                firstName = getStringColumn(nameCursor, "data2");
                lastName = getStringColumn(nameCursor, "data3");
            }
            nameCursor.close();
            Cursor addressCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, new String[]{"data1"},
                    "contact_id=? AND mimetype=?",
                    new String[]{String.valueOf(contactId), "vnd.android.cursor.item/postal-address_v2"}, null);
            // For postal address, email and phone rows, data1 holds the formatted address, the
            // email address and the number; only the first address and first email are kept.
            String address = addressCursor.moveToFirst()
                    ? AppUtils.trimString(addressCursor.getString(addressCursor.getColumnIndex("data1"))) : "";
            if (addressCursor != null) {
                addressCursor.close();
            }
            Cursor emailCursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[]{"data1"}, "contact_id=?", new String[]{String.valueOf(contactId)}, null);
            String email = emailCursor.moveToFirst() ? emailCursor.getString(emailCursor.getColumnIndex("data1")) : "";
            if (emailCursor != null) {
                emailCursor.close();
            }
            Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{"data1"}, "contact_id=?", new String[]{String.valueOf(contactId)}, null);
            String phone1;
            String phone2;
            if (phoneCursor.moveToFirst()) {
                phone1 = "";
                phone2 = "";
                // only the first two numbers are kept
                for (int i = 0; i < phoneCursor.getCount(); i++) {
                    phoneCursor.moveToPosition(i);
                    if (i == 0) {
                        phone1 = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                    }
                    if (i == 1) {
                        phone2 = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                    }
                }
            } else {
                phone2 = "";
                phone1 = "";
            }
            if (phoneCursor != null) {
                phoneCursor.close();
            }
            // A contact already linked through en_contactid in this company is not imported again.
            if (findEntityIdByContact(company.getId(), contactId) == 0L) {
                ContentValues values = new ContentValues();
                values.put("en_co_id", company.getId());
                values.put("en_email", email);
                values.put("en_phone1", phone1);
                values.put("en_phone2", phone2);
                values.put("en_fname", firstName);
                values.put("en_lname", lastName);
                values.put("en_name", displayName);
                values.put("en_contactid", contactId);
                values.put("en_address", address);
                entityId = insertEntity(values);
            } else {
                entityId = null;
            }
        } else {
            entityId = null;
        }
        cursor.close();
        return entityId;
    }

    /**
     * Loads every attachment of a reference, shared or not.
     */
    public ArrayList<Attachment> loadAttachments(long companyId, long refId, String refTag) {
        return loadAttachmentsByScope(companyId, refId, refTag, AttachmentScope.ALL);
    }

    public ArrayList<Attachment> loadAttachmentsByScope(long companyId, long refId, String refTag, AttachmentScope scope) {
        ArrayList<Attachment> list = new ArrayList<>();
        String query = "select * from attachment where att_co_id=" + companyId + " and att_refid=" + refId;
        if (refTag != null) {
            query = query + " and att_reftag='" + refTag + "'";
        }
        // NONE returns an empty list without a query, SHAREDONLY adds pub=1 and then runs the
        // default branch, and any other scope keeps every attachment.
        switch (scope) {
            case NONE:
                break;
            case SHAREDONLY:
                query = query + " AND pub=1";
                // falls through
            default: {
                Cursor cursor = getDatabase().rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        long attachmentId = getLongColumn(cursor, "_id");
                        boolean shared = getBooleanColumn(cursor, "pub");
                        String path = "file://" + AppUtils.getAppFolder(getContext()) + getStringColumn(cursor, "att_path");
                        String title = getStringColumn(cursor, "att_title");
                        String desc = getStringColumn(cursor, "att_desc");
                        int type = getIntColumn(cursor, "att_type");
                        String tag = getStringColumn(cursor, "att_reftag");
                        Attachment attachment = new Attachment(attachmentId, type, title, desc, path, tag);
                        attachment.setShared(shared);
                        list.add(attachment);
                    }
                }
                cursor.close();
                break;
            }
        }
        return list;
    }

    /**
     * Distinct note categories of a company, optionally of one type, with the empty category shown
     * as "Default"; deleteNoteCategory turns "Default" back into the empty category. A null
     * orderByType sorts by sequence descending then category, "category" sorts by category in
     * orderDirection, and other values leave the order unspecified.
     */
    public ArrayList<String> loadNoteCategories(long companyId, String noteType, String unused, String orderByType, String orderDirection) {
        ArrayList<String> list = new ArrayList<>();
        String query = "select tn_cat from tpl_notes where tn_co_id=" + companyId;
        if (!AppUtils.isBlank(noteType)) {
            query = query + " and tn_type='" + noteType + "'";
        }
        query = query + " group by tn_cat";
        if (orderByType != null) {
            if (orderByType.equals("category")) {
                query = query + " order by tn_cat " + orderDirection;
            }
        } else {
            query = query + " order by tn_seq_no desc, tn_cat asc";
        }
        Cursor cursor = getDatabase().rawQuery(query, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String category = getStringColumn(cursor, "tn_cat");
                if (category.isEmpty()) {
                    category = "Default";
                }
                list.add(category);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Statuses of the given types for a company; the type array is joined into an IN list, so {8,
     * 9, 10} becomes "8,9,10".
     */
    public ArrayList<LabelValue> findStatusesByTypes(long companyId, int[] types) {
        ArrayList<LabelValue> list = new ArrayList<>();
        String typeList = "";
        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            typeList = typeList + (i > 0 ? "," + type : String.valueOf(type));
        }
        Cursor cursor = getDatabase().query("status", new String[]{"_id", "st_name", "st_type"},
                "st_type in (" + typeList + ") and st_co=" + companyId, null, null, null, null);
        if (cursor.moveToFirst()) {
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                // The value is the status type, which ReportFilter's status list holds.
                String statusId = getStringColumn(cursor, "st_type");
                String statusName = getStringColumn(cursor, "st_name");
                list.add(new LabelValue(statusName, statusId));
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Swaps a line with its neighbour above or below and rewrites tl_no for every line as 0, 1, 2
     * in the new order; lines A, B, C with C moved up become A, C, B. At the top or bottom nothing
     * swaps, but the renumbering still closes gaps. The line must belong to the transaction,
     * otherwise position stays -1 and the list lookup throws.
     */
    public void moveTranline(long tranId, long tranlineId, boolean moveUp) {
        ArrayList<Long> lineIds = new ArrayList<>();
        Cursor cursor = queryTranlines(tranId);
        int position = -1;
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            long lineId = getLongColumn(cursor, "_id");
            lineIds.add(lineId);
            position = lineId == tranlineId ? i : position;
        }
        Long movedId = lineIds.get(position);
        if (moveUp) {
            if (position - 1 >= 0) {
                lineIds.set(position, lineIds.get(position - 1));
                lineIds.set(position - 1, movedId);
            }
        } else if (position + 1 < lineIds.size()) {
            Long nextId = lineIds.get(position + 1);
            lineIds.set(position + 1, movedId);
            lineIds.set(position, nextId);
        }
        // renumber all lines in their new order
        for (int i = 0; i < lineIds.size(); i++) {
            Long lineId = lineIds.get(i);
            ContentValues values = new ContentValues();
            values.put("_id", lineId);
            values.put("tl_no", i);
            getDatabase().update("tranline", values, "_id=" + lineId, null);
        }
    }

    /**
     * Stores the discount-before-tax flag and then recalculates every line; this order matters
     * because recalculateTranlines reads the flag back from the header within the same database
     * transaction.
     */
    public void setApplyDiscountBeforeTax(CompanyInfo company, long tranId, boolean applyBeforeTax) {
        try {
            getDatabase().beginTransaction();
            ContentValues values = new ContentValues();
            values.put("_id", tranId);
            values.put("tran_applydiscb4tax", AppUtils.boolToInt(applyBeforeTax));
            stampModified(values);
            getDatabase().update("transactions", values, "_id=" + tranId, null);
            recalculateTranlines(company, tranId);
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
    }

    /**
     * Sets a project to the company's first status of the given type; updateProject then adjusts
     * the end date for that type.
     */
    public boolean updateProjectStatusType(long companyId, long projectId, int statusType) {
        long statusId = findStatusId(companyId, statusType);
        ContentValues values = new ContentValues();
        values.put("_id", projectId);
        values.put("pr_status", statusId);
        return updateProject(values);
    }

    /**
     * Reassigns the project to the entity and updates that entity's names and parent, a parent id
     * of 0 or less clearing en_parent, all in one database transaction; it returns true whenever
     * no exception escapes.
     */
    public boolean updateProjectEntity(long projectId, long entityId, long parentId, String firstName, String lastName) {
        try {
            getDatabase().beginTransaction();
            ContentValues values = new ContentValues();
            values.put("_id", projectId);
            values.put("pr_entity_id", entityId);
            stampModified(values);
            updateProject(values);
            values.clear();
            values.put("_id", entityId);
            values.put("en_fname", firstName);
            values.put("en_lname", lastName);
            if (parentId > 0L) {
                values.put("en_parent", parentId);
            } else {
                values.putNull("en_parent");
            }
            stampModified(values);
            updateEntity(values);
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
        return true;
    }

    /**
     * Moves a project to a new start date and to the company's first status of type 1; when that
     * changes the status type, updateProject clears the end date.
     */
    public boolean rescheduleProject(long companyId, long projectId, Calendar date) {
        long statusId = findStatusId(companyId, 1);
        ContentValues values = new ContentValues();
        values.put("_id", projectId);
        values.put("pr_date", AppUtils.formatDateTime(date.getTime()));
        values.put("pr_co_id", companyId);
        values.put("pr_status", statusId);
        return updateProject(values);
    }

    /**
     * Stamps and writes the values to the company row; true when a row changed.
     */
    public boolean updateCompany(long companyId, ContentValues values) {
        stampModified(values);
        return getDatabase().update("company", values, "_id=" + companyId, null) > 0;
    }

    /**
     * Deletes one line, then recalculates its transaction's totals and status. The parent id is
     * read before deleting because queryTranlineDetails cannot find the line afterwards. When
     * nothing is deleted the database transaction ends without being marked successful and false
     * is returned.
     */
    public boolean deleteTranline(long tranlineId, String tranType, CompanyInfo company) {
        boolean deleted = false;
        try {
            getDatabase().beginTransaction();
            long tranId = -1L;
            Cursor cursor = queryTranlineDetails(tranlineId);
            if (cursor.moveToFirst()) {
                tranId = getLongColumn(cursor, "tl_parent");
                if (getDatabase().delete("tranline", "_id=" + tranlineId, null) > 0) {
                    isInvoiceType(tranType);
                    deleted = true;
                }
            }
            cursor.close();
            if (deleted) {
                recalculateTransaction(company, tranId);
                refreshTransactionStatus(company, tranId, null);
                getDatabase().setTransactionSuccessful();
            }
        } finally {
            getDatabase().endTransaction();
        }
        return deleted;
    }

    /**
     * Saves a company preference as an update of the existing key and falls back to an insert when
     * no row matched; true when a row was updated or inserted, insert giving -1 on failure.
     * Example: saving an existing key updates one row and returns true without inserting.
     */
    public boolean saveCompanyPreference(long companyId, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("p_group", AppConfig.PREF_GROUP_COMPANY);
        values.put("p_key", key);
        values.put("p_value", value);
        values.put("p_ref", companyId);
        values.put("p_reftype", "company");
        values.put("p_co", companyId);
        String where = "p_key='" + key + "' and p_group='" + AppConfig.PREF_GROUP_COMPANY + "' and p_co=" + companyId + " and p_reftype='company'";
        long updated = getDatabase().update("prefs", values, where, null);
        // insert when no existing preference was updated
        return (updated == 0L ? getDatabase().insert("prefs", null, values) : updated) > 0L;
    }

    /**
     * Stamps and writes template-note values; true when a row changed.
     */
    public boolean updateTemplateNote(ContentValues values, long noteId) {
        stampModified(values);
        return getDatabase().update("tpl_notes", values, "_id=" + noteId, null) > 0;
    }

    /**
     * Overwrites an existing line's text and stored figures from lineItem, then rebuilds every
     * line of the transaction from stored quantity, rate and discount. Because _id is set,
     * assignLineNumber keeps the line number and only stamps. Returns true whenever no exception
     * escapes.
     */
    public boolean updateTranline(CompanyInfo company, long tranId, long tranlineId, String title, String desc,
                                  double qty, double rate, double discount, LineCalculation lineItem) {
        try {
            getDatabase().beginTransaction();
            long companyId = company.getId();
            ContentValues values = new ContentValues();
            values.put("_id", tranlineId);
            values.put("tl_co_id", companyId);
            values.put("tl_parent", tranId);
            values.put("tl_description", desc);
            values.put("tl_title", title);
            putLineValues(values, lineItem);
            assignLineNumber(values);
            getDatabase().update("tranline", values, "_id=" + tranlineId, null);
            recalculateTranlines(company, tranId);
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
        return true;
    }

    /**
     * Writes status values only when the row belongs to the given company; true when a row
     * changed.
     */
    public boolean updateStatus(CompanyInfo company, long statusId, ContentValues values) {
        stampModified(values);
        return getDatabase().update("status", values, "_id=" + statusId + " and st_co=" + company.getId(), null) > 0;
    }

    /**
     * Updates one line by its _id, then recalculates the header totals and invoice status, all in
     * one database transaction. The values must hold tl_parent and _id; a missing tl_parent fails
     * when unboxing. Returns true whenever no exception escapes.
     */
    public boolean saveTransactionLine(CompanyInfo company, ContentValues values) {
        try {
            getDatabase().beginTransaction();
            long parentId = values.getAsLong("tl_parent");
            updateLineById(values, findTransactionType(parentId));
            recalculateTransaction(company, parentId);
            refreshTransactionStatus(company, parentId, null);
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
        return true;
    }

    /**
     * Inserts every checked payment line in one outer database transaction, so the nested
     * insertPayment transactions commit together when the outer one ends, and an exception from
     * any of them rolls all of them back. Unchecked lines are skipped.
     */
    public boolean insertPayments(CompanyInfo company, ArrayList<PaymentLine> lines) {
        try {
            getDatabase().beginTransaction();
            company.getId();
            for (PaymentLine line : lines) {
                if (line.checked) {
                    insertPayment(company, line.id, line.amount, line.date.getTime(), line.paymentMethod, line.memo);
                }
            }
            getDatabase().setTransactionSuccessful();
            return true;
        } finally {
            getDatabase().endTransaction();
        }
    }

    /**
     * Replaces the live database file with a backup: the current handle is closed and the open
     * counter reset, the backup is copied over the database path, and a new instance is built
     * around a new DatabaseHelper. Returns false for a null backup and otherwise the result of the
     * copy.
     */
    public boolean restoreDatabase(File backupFile) {
        boolean restored;
        if (backupFile == null) {
            restored = false;
        } else {
            AppDatabase current = getInstance();
            current.closeDatabase();
            if (current.database != null && current.database.isOpen()) {
                current.database.close();
            }
            current.openCount.set(0);
            restored = AppUtils.copyFile(backupFile, getDatabaseFile());
            // instance is cleared first because initializeInstance only acts while it is null; the
            // context still comes from the static config.
            instance = null;
            initializeInstance(new DatabaseHelper(getContext()));
        }
        return restored;
    }

    /**
     * Full names of the given entities sorted by first plus last name; the array holds one entry
     * per row found, so unknown ids make it shorter than the list.
     */
    public String[] loadEntityNames(ArrayList<Long> entityIds) {
        String idList = "";
        for (Long entityId : entityIds) {
            idList = idList + (AppUtils.isNotBlank(idList) ? "," : "") + entityId;
        }
        Cursor cursor = getDatabase().query("entity", new String[]{"en_fname", "en_lname", "_id"},
                "_id in (" + idList + ") ", null, null, null, "(en_fname||en_lname) asc ");
        String[] names = new String[cursor.getCount()];
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String firstName = getStringColumn(cursor, "en_fname");
            String lastName = getStringColumn(cursor, "en_lname");
            long entityId = getLongColumn(cursor, "_id");
            names[i] = new Customer(entityId, firstName, lastName).getFullName();
        }
        return names;
    }

    /**
     * Row id of the first status of the type for the company, or 0 when there is none; callers
     * store this value directly, so a missing type writes 0.
     */
    public long findStatusId(long companyId, int statusType) {
        Cursor cursor = getDatabase().query("status", new String[]{"st_name", "_id"},
                "st_type=" + statusType + " AND st_co=" + companyId, null, null, null, "_id asc ");
        long statusId = cursor.moveToFirst() ? getLongColumn(cursor, "_id") : 0L;
        cursor.close();
        return statusId;
    }

    /**
     * Rewrites a payment's date, method, memo and amount, running prepareAccountTransaction again,
     * and refreshes the linked transaction's status; an unknown payment id changes nothing but
     * still commits. Returns the id passed in.
     */
    public long updatePayment(CompanyInfo company, long paymentId, double amount, Date paymentDate, String pmtMethod, String memo) {
        try {
            getDatabase().beginTransaction();
            Cursor cursor = queryAccountTransaction(paymentId);
            if (cursor.moveToFirst()) {
                long tranId = getLongColumn(cursor, "acctt_tran");
                double remaining = amount - computeBalance(company, tranId);
                ContentValues values = new ContentValues();
                values.put("acctt_date", AppUtils.formatDateTime(paymentDate));
                values.put("acctt_co", company.getId());
                values.put("acctt_memo", memo);
                values.put("acctt_method", pmtMethod);
                values.put("acctt_amt", AppUtils.formatPrecise(amount));
                values.put("acctt_tran", tranId);
                prepareAccountTransaction(company.getId(), values);
                getDatabase().update("acct_trans", values, "_id=" + paymentId, null);
                refreshTransactionStatus(company, tranId, null);
            }
            cursor.close();
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
        return paymentId;
    }

    /**
     * Inserts a catalogue item and links the company's free-text lines whose title equals the item
     * name to it, in one database transaction; returns the item id, or -1 when the insert fails.
     * The values are cleared after the insert and reused for the line update.
     */
    public long insertItem(CompanyInfo company, ContentValues values) {
        long itemId;
        try {
            getDatabase().beginTransaction();
            prepareItemValues(values);
            String itemName = values.getAsString("i_name");
            itemId = getDatabase().insert("item", null, values);
            // link existing free-text lines with the same title to the new item
            values.clear();
            values.put("tl_item", itemId);
            getDatabase().update("tranline", values,
                    "(tl_item is NULL or tl_item='' or tl_item=0) and tl_title=? and tl_co_id=? ",
                    new String[]{itemName, String.valueOf(company.getId())});
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
        return itemId;
    }

    /**
     * Distinct project categories, matched by prefix when search text is given and otherwise
     * limited to non-blank categories, optionally for one entity; grouping by TITLE removes
     * duplicates, and the cursor is returned already on its first row.
     */
    public Cursor queryProjectCategories(long companyId, long entityId, String searchText) {
        String whereClause = " (pr_cat IS NOT NULL and trim(pr_cat)<>'' )";
        String[] args;
        if (AppUtils.isNotBlank(searchText)) {
            whereClause = "pr_cat LIKE ? ";
            args = new String[]{searchText + "%"};
        } else {
            args = null;
        }
        if (entityId > 0L) {
            whereClause = whereClause + " AND pr_entity_id=" + entityId + " ";
        }
        String selection = AppUtils.isBlank(whereClause) ? null : whereClause;
        Cursor cursor = getDatabase().query("project", new String[]{"DISTINCT pr_cat as TITLE", "_id"},
                selection, args, "TITLE", null, "TITLE ASC");
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Transactions matching the report filter, newest first, with customer and status and a
     * BALANCE of amount minus payments, where COALESCE turns no payments into 0.
     */
    public Cursor queryBills(long companyId, ReportFilter filter) {
        WhereClause whereclause = filter.buildReportQuery();
        String inlineQuery = whereclause.whereClause;
        ArrayList<String> args = whereclause.args;
        return getDatabase().query(
                "transactions t  inner join entity e on e._id=t.tran_en_id left outer join status s on s._id=t.tran_status",
                new String[]{"e._id", "tran_date", "tran_id", "tran_proj_id", "tran_amt", "st_name", "en_fname",
                        "en_lname", "en_name", "en_email", "en_phone1", "en_phone2",
                        " (t.tran_amt -   \t(SELECT   \t\tCOALESCE(sum(acctt_amt) ,0)   \t FROM acct_trans     \t WHERE    \t\tacctt_tran = t._id AND   \t\tacctt_type IN ('payment')    ) ) as BALANCE ",
                        "t._id as billid"},
                inlineQuery, args != null ? args.toArray(new String[args.size()]) : null, null, null,
                "tran_date desc ");
    }

    /**
     * Distinct project names matched by prefix when search text is given, otherwise all, sorted
     * and returned already on the first row.
     */
    public Cursor queryProjectNames(long companyId, String searchText) {
        String whereClause;
        String[] args;
        if (AppUtils.isNotBlank(searchText)) {
            whereClause = "pr_name LIKE ? ";
            args = new String[]{searchText + "%"};
        } else {
            args = null;
            whereClause = null;
        }
        Cursor cursor = getDatabase().query("project", new String[]{"DISTINCT pr_name as TITLE", "_id"},
                whereClause, args, "TITLE", null, "TITLE ASC");
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Line-title suggestions: titles of unlinked free-text lines, with _id 0 and empty price and
     * tax rate, combined by UNION with catalogue items, whose tax rate shows only when the item is
     * taxable. The prefix match, or substring match with useContains, applies to the combined
     * rows, sorted by title and then _id descending so an item comes before a free-text line of
     * the same title.
     */
    public Cursor queryLineTitles(long companyId, String searchText, boolean useContains) {
        String whereClause = "";
        String[] args = null;
        if (AppUtils.isNotBlank(searchText)) {
            whereClause = " WHERE title LIKE ? ";
            args = new String[]{useContains ? "%" + searchText + "%" : searchText + "%"};
        }
        // free-text line titles combined with the item catalogue
        String query = " select * from (  \tselect \t\tdistinct (tl.tl_title) as title, \t\t0 as _id, \t\t'' as price, \t  \t'' as taxrate,\t \t\t'' as description \tfrom tranline tl \twhere tl_co_id="
                + companyId
                + " \t\tand (tl_item is NULL or tl_item='' or tl_item=0)  UNION    select \t  \ttrim(i.i_name) as title, \t\t(i._id) as _id, \t\t(i.i_retailprice) as price, \t  \t(case when i_istaxable=1 then i_taxrate else '' end) as taxrate,\t \t\t(i.i_description) as description    from item i \twhere i_co_id="
                + companyId + " and trim(i.i_name)<>''  )  " + whereClause + " order by title asc, _id desc ";
        return getDatabase().rawQuery(query, args);
    }

    /**
     * Opens the handle only when the count moves from 0 to 1; every call, including each one made
     * through getDatabase, adds one to the count, and only closeDatabase subtracts.
     */
    public SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = config.getWritableDatabase();
        }
        return database;
    }

    /**
     * Loads the company together with its stored preferences.
     */
    public CompanyInfo loadCompanyWithPreferences(long companyId) {
        return loadCompany(companyId, true);
    }

    /**
     * Up to 20 most recently used template notes, latest use first, optionally of one type and one
     * category. Fields map onto Assignment as name to name, category to detail, text to code, type
     * to note, last access to due date and sequence to sequence.
     */
    public ArrayList<Assignment> loadRecentNotes(long companyId, String noteType, String category) {
        ArrayList<Assignment> list = new ArrayList<>();
        String whereClause = "tn_co_id=" + companyId + " and tn_last_access IS NOT NULL ";
        if (!AppUtils.isBlank(noteType)) {
            whereClause = whereClause + " and tn_type='" + noteType + "'";
        }
        String[] args = null;
        if (category != null && !category.isEmpty()) {
            whereClause = whereClause + " and tn_cat=?";
            args = new String[]{category};
        }
        Cursor cursor = getDatabase().query("tpl_notes",
                new String[]{"_id", "tn_name", "tn_cat", "tn_text", "tn_type", "tn_last_access", "tn_seq_no", "dc",
                        "lu"}, whereClause, args, null, null, "tn_last_access desc ", "20");
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                Assignment note = new Assignment();
                note.setAssignmentId(getLongColumn(cursor, "_id"));
                note.setName(getStringColumn(cursor, "tn_name"));
                note.setDetail(getStringColumn(cursor, "tn_cat"));
                note.setCode(getStringColumn(cursor, "tn_text"));
                note.setNote(getStringColumn(cursor, "tn_type"));
                note.setDueDate(getCalendarColumn(cursor, "tn_last_access"));
                note.setDateCreated(getCalendarColumn(cursor, "dc"));
                note.setLastUpdated(getCalendarColumn(cursor, "lu"));
                note.setSequence(getLongColumn(cursor, "tn_seq_no"));
                list.add(note);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Applies the item rules from prepareItemValues before writing; true when a row changed.
     */
    public boolean updateItem(long itemId, ContentValues values) {
        prepareItemValues(values);
        return getDatabase().update("item", values, "_id=" + itemId, null) > 0;
    }

    /**
     * Stamps and writes entity values; when either name part is present, en_name is rebuilt from
     * both through Customer.getFullName, a part missing from the values being passed as null.
     */
    public boolean updateEntity(ContentValues values) {
        stampModified(values);
        String entityId = values.getAsString("_id");
        if (values.containsKey("en_fname") || values.containsKey("en_lname")) {
            String firstName = values.getAsString("en_fname");
            String lastName = values.getAsString("en_lname");
            Customer customer = new Customer();
            customer.setFirstName(firstName);
            customer.setLastName(lastName);
            values.put("en_name", customer.getFullName());
        }
        return getDatabase().update("entity", values, "_id=" + entityId, null) > 0;
    }

    /**
     * Returns {transaction amount, paid amount, balance}, computed the same way as computeBalance;
     * a missing transaction gives {0, paid, 0}. Example at precision 2: an amount of 80 with one
     * payment of 30 gives {80.0, 30.0, 50.0}.
     */
    public double[] computeBalanceDetails(CompanyInfo company, long tranId) {
        double tranAmount = 0.0;
        int moneyPrecision = company.getMoneyPrecision();
        BigDecimal paymentsTotal = BigDecimal.ZERO;
        Cursor cursor = queryPayments(tranId);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                paymentsTotal = paymentsTotal.add(new BigDecimal(getDoubleColumn(cursor, "acctt_amt")));
            }
        }
        double paidAmount = paymentsTotal.setScale(moneyPrecision, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        cursor.close();
        Cursor tranCursor = queryTransactionDetails(tranId);
        double balance;
        if (tranCursor.moveToFirst()) {
            BigDecimal tranAmt = new BigDecimal(String.valueOf(tranCursor.getDouble(tranCursor.getColumnIndex("tran_amt"))));
            tranAmount = new BigDecimal("" + tranAmt).setScale(moneyPrecision, BigDecimal.ROUND_HALF_EVEN).doubleValue();
            balance = AppUtils.roundMoney(tranAmount - paidAmount);
        } else {
            balance = 0.0;
        }
        tranCursor.close();
        return new double[]{tranAmount, paidAmount, balance};
    }

    /**
     * The company row by id with the columns copyCompanyFromCursor reads, plus co_logo.
     */
    public Cursor queryCompany(long companyId) {
        ArrayList<String> columns = new ArrayList<>();
        columns.add("co._id");
        columns.add("issys");
        columns.add("co_isdefault");
        columns.add("co_address");
        columns.add("co_email");
        columns.add("co_currency");
        columns.add("co_sched");
        columns.add("co_locale");
        columns.add("co_logo");
        columns.add("co_name");
        columns.add("co_name2");
        columns.add("co_phone");
        columns.add("co_text1");
        columns.add("co_text2");
        columns.add("co_text3");
        columns.add("co_text4");
        columns.add("co_text5");
        return getDatabase().query("company co ", columns.toArray(new String[columns.size()]),
                "co._id=" + companyId, null, null, null, null);
    }

    /**
     * Totals for the filter as a one-row cursor of TOTAL_DUE, TOTAL_PAID, TOTAL_BALANCE and
     * TOTAL_COUNT. Paid and due come from two queries using the same conditions and arguments, and
     * the final row is built by selecting the computed numbers as literals. Example: due 500 and
     * paid 320 give a balance of 180.
     */
    public Cursor queryBillTotals(long companyId, ReportFilter filter) {
        double totalPaid = 0.0;
        WhereClause whereclause = filter.buildReportQuery();
        String inlineQuery = whereclause.whereClause;
        ArrayList<String> args = whereclause.args;
        String[] whereClauseArgs;
        if (args != null) {
            whereClauseArgs = args.toArray(new String[args.size()]);
        } else {
            whereClauseArgs = null;
        }
        Cursor paidCursor = getDatabase().query(
                "acct_trans a  inner join transactions t on t._id=a.acctt_tran inner join entity e on e._id=t.tran_en_id left outer join status s on s._id=t.tran_status",
                new String[]{"sum(acctt_amt) as TOTAL_PAID"},
                inlineQuery + " and " + "acctt_type" + " in ('" + "payment" + "') ", whereClauseArgs, null, null, null);
        if (paidCursor.moveToFirst()) {
            totalPaid = getDoubleColumn(paidCursor, "TOTAL_PAID");
        }
        paidCursor.close();
        Cursor dueCursor = getDatabase().query(
                "transactions t  inner join entity e on e._id=t.tran_en_id left outer join status s on s._id=t.tran_status",
                new String[]{"sum(tran_amt) as TOTAL_DUE", "count(t._id) as TOTAL_COUNT"}, inlineQuery, whereClauseArgs,
                null, null, null);
        double totalDue;
        double totalCount;
        if (dueCursor.moveToFirst()) {
            totalDue = getDoubleColumn(dueCursor, "TOTAL_DUE");
            totalCount = getDoubleColumn(dueCursor, "TOTAL_COUNT");
        } else {
            totalCount = 0.0;
            totalDue = 0.0;
        }
        dueCursor.close();
        return getDatabase().rawQuery("select " + totalDue + " as TOTAL_DUE, " + totalPaid + " as TOTAL_PAID, "
                + (totalDue - totalPaid) + " as TOTAL_BALANCE, " + totalCount + " as TOTAL_COUNT", null);
    }

    /**
     * Project categories across all entities of the store.
     */
    public Cursor queryAllProjectCategories(long companyId, String searchText) {
        return queryProjectCategories(companyId, 0L, searchText);
    }

    /**
     * Statuses of a category for the company in id order, with name as label and row id as value;
     * unlike findStatusesByTypes the value here is the id, not the type.
     */
    public ArrayList<LabelValue> findStatusesByCategory(long companyId, int category) {
        ArrayList<LabelValue> list = new ArrayList<>();
        Cursor cursor = getDatabase().query("status", new String[]{"st_name", "_id"},
                "st_cat=" + category + " AND st_co=" + companyId, null, null, null, "_id asc ");
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String statusId = getStringColumn(cursor, "_id");
            String statusName = getStringColumn(cursor, "st_name");
            list.add(new LabelValue(statusName, statusId));
        }
        cursor.close();
        return list;
    }

    /**
     * Closes the shared handle when the last open reference is given up.
     */
    public void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    /**
     * Deletes all notes in a category, "Default" standing for the empty category as
     * loadNoteCategories shows it; true when any row was deleted.
     */
    public boolean deleteNoteCategory(long companyId, String noteType, String category) {
        String whereClause = "tn_co_id=" + companyId + " and tn_cat=?";
        String categoryValue = category.equals("Default") ? "" : category;
        if (!AppUtils.isBlank(noteType)) {
            whereClause = whereClause + " and tn_type='" + noteType + "'";
        }
        return getDatabase().delete("tpl_notes", whereClause, new String[]{categoryValue}) > 0;
    }

    /**
     * Stamps and writes print-template values to the row named by their _id.
     */
    public boolean updatePrintTemplate(ContentValues values) {
        stampModified(values);
        Long templateId = values.getAsLong("_id");
        return getDatabase().update("tpl_print", values, "_id=" + templateId, null) > 0;
    }

    /**
     * Deletes a transaction in one database transaction: for invoices its lines and linked account
     * rows go first, linked account rows are removed for every type, and the header goes last.
     * Header fields are copied from the cursor before the delete and passed to
     * updateInvoiceAmount. An unknown id returns false with nothing changed.
     */
    public boolean deleteTransaction(CompanyInfo company, long tranId) {
        try {
            getDatabase().beginTransaction();
            Cursor cursor = queryTransactionDetails(tranId);
            if (!cursor.moveToFirst()) {
                return false;
            }
            String tranType = getStringColumn(cursor, "tran_type");
            if (isInvoiceType(tranType)) {
                deleteTranlines(tranId, tranType);
                deletePaymentsByTransaction(tranId);
            }
            removeTransactionPayments(tranId);
            ContentValues values = new ContentValues();
            values.put("_id", cursor.getLong(cursor.getColumnIndex("_id")));
            values.put("tran_type", cursor.getString(cursor.getColumnIndex("tran_type")));
            values.put("tran_linkid", cursor.getLong(cursor.getColumnIndex("tran_linkid")));
            values.put("tran_linktype", cursor.getString(cursor.getColumnIndex("tran_linktype")));
            values.put("tran_amt", cursor.getDouble(cursor.getColumnIndex("tran_amt")));
            getDatabase().delete("transactions", "_id=" + tranId, null);
            updateInvoiceAmount(company, values);
            getDatabase().setTransactionSuccessful();
            return true;
        } finally {
            getDatabase().endTransaction();
        }
    }

    /**
     * Payment methods matched by prefix only.
     */
    public Cursor queryPaymentMethodsStartingWith(long companyId, String searchText) {
        return queryPaymentMethods(companyId, searchText, false);
    }

    /**
     * Print template of one type for a company, mapping text to JSON data and name to extra info;
     * with none stored an empty Payload comes back.
     */
    public Payload loadPrintTemplate(long companyId, int templateType) {
        Payload template = new Payload();
        Cursor cursor = getDatabase().query("tpl_print", new String[]{"_id", "tp_co_id", "tp_text", "tp_type", "tp_name"},
                "tp_co_id=? AND tp_type=?",
                new String[]{String.valueOf(companyId), String.valueOf(templateType)}, null, null, null);
        if (cursor.moveToFirst()) {
            template.setJsonData(getStringColumn(cursor, "tp_text"));
            template.setExtraInfo(getStringColumn(cursor, "tp_name"));
            template.setType(getIntColumn(cursor, "tp_type"));
            template.setRecordId(getLongColumn(cursor, "_id"));
        }
        return template;
    }

    /**
     * One template note as an Assignment with the same field mapping as loadRecentNotes; an
     * unknown id yields an empty Assignment.
     */
    public Assignment loadTemplateNote(long noteId) {
        Cursor cursor = getDatabase().query("tpl_notes",
                new String[]{"_id", "tn_cat", "tn_name", "tn_text", "tn_type", "tn_last_access", "tn_seq_no", "dc",
                        "lu"}, "_id=" + noteId, null, null, null, null);
        Assignment note = new Assignment();
        if (cursor.moveToFirst()) {
            note.setAssignmentId(getLongColumn(cursor, "_id"));
            note.setDetail(getStringColumn(cursor, "tn_cat"));
            note.setNote(getStringColumn(cursor, "tn_type"));
            note.setName(getStringColumn(cursor, "tn_name"));
            note.setCode(getStringColumn(cursor, "tn_text"));
            note.setDueDate(getCalendarColumn(cursor, "tn_last_access"));
            note.setDateCreated(getCalendarColumn(cursor, "dc"));
            note.setLastUpdated(getCalendarColumn(cursor, "lu"));
            note.setSequence(getLongColumn(cursor, "tn_seq_no"));
        }
        cursor.close();
        return note;
    }

    /**
     * Null until the handle has been opened once; restoreDatabase uses this path as the copy
     * target.
     */
    public File getDatabaseFile() {
        return database != null ? new File(database.getPath()) : null;
    }

    /**
     * Moves all of the company's notes from one category to another and stamps lu; true when any
     * row changed.
     */
    public boolean renameNoteCategory(long companyId, String oldCategory, String newCategory) {
        ContentValues values = new ContentValues();
        values.put("tn_cat", newCategory);
        stampModified(values);
        return getDatabase().update("tpl_notes", values, "tn_co_id=" + companyId + " and tn_cat=?",
                new String[]{String.valueOf(oldCategory)}) > 0;
    }

    /**
     * Writes project values; the values must hold _id and the project must exist. When pr_status
     * is given, its status type is compared with the project's current type from loadProject, and
     * only on a change is the end date pr_date2 set or cleared.
     */
    public boolean updateProject(ContentValues values) {
        stampModified(values);
        long projectId = values.getAsLong("_id");
        String statusId = values.getAsString("pr_status");
        Task project = loadProject(projectId);
        if (AppUtils.isNotBlank(statusId)) {
            Cursor cursor = queryStatus(statusId);
            if (cursor.moveToFirst()) {
                int statusType = getIntColumn(cursor, "st_type");
                // only a change of status type touches the end date
                if (!String.valueOf(statusType).equals(project.getExtra())) {
                    // Types 1 and 3 clear the end date, type 2 sets it to now, and other types
                    // leave it. Example: a project moving from a type 1 status to a type 2 status
                    // gets the current time as end date, while moving between two type 2 statuses
                    // keeps the old one.
                    switch (statusType) {
                        case 1:
                            values.putNull("pr_date2");
                            break;
                        case 2:
                            values.put("pr_date2", AppUtils.formatDateTime(new Date()));
                            break;
                        case 3:
                            values.putNull("pr_date2");
                            break;
                        default:
                            break;
                    }
                }
            }
            cursor.close();
        }
        return getDatabase().update("project", values, "_id=" + projectId, null) > 0;
    }

    /**
     * Deletes a payment and refreshes the status of the transaction it paid; the transaction id is
     * read before the delete, and for an unknown payment it is 0, so the refresh finds nothing.
     */
    public boolean deletePayment(CompanyInfo company, long paymentId) {
        int deleted;
        try {
            getDatabase().beginTransaction();
            Cursor cursor = queryAccountTransaction(paymentId);
            long tranId = cursor.moveToFirst() ? getLongColumn(cursor, "acctt_tran") : 0L;
            cursor.close();
            deleted = getDatabase().delete("acct_trans", "_id=" + paymentId, null);
            refreshTransactionStatus(company, tranId, null);
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
        return deleted > 0;
    }

    /**
     * Stamps and inserts a template note, returning its id.
     */
    public long insertTemplateNote(ContentValues values) {
        stampModified(values);
        return getDatabase().insert("tpl_notes", null, values);
    }

    /**
     * All projects of the entity without a category filter.
     */
    public Cursor queryProjectsByEntity(long entityId) {
        return queryProjectsByEntityFilter(entityId, (String) null);
    }

    /**
     * Statuses of a category for the company, ordered by id.
     */
    public Cursor queryStatusesByCategory(long companyId, int category) {
        return getDatabase().query("status", new String[]{"_id", "st_name", "st_type"},
                "st_cat in (" + category + ") and st_co=" + companyId, null, null, null, "_id");
    }

    /**
     * Line titles matched by prefix only.
     */
    public Cursor queryLineTitlesStartingWith(long companyId, String searchText) {
        return queryLineTitles(companyId, searchText, false);
    }

    /**
     * Every database call in this class goes through here; it routes to the singleton's
     * openDatabase, so initializeInstance must have run.
     */
    public SQLiteDatabase getDatabase() {
        return getInstance().openDatabase();
    }

    /**
     * Deletes an item and sets tl_item of its lines to 0, which the free-text checks treat as
     * unlinked, in one database transaction.
     */
    public boolean deleteItem(CompanyInfo company, long itemId) {
        int deleted;
        try {
            getDatabase().beginTransaction();
            deleted = getDatabase().delete("item", "_id=" + itemId, null);
            ContentValues values = new ContentValues();
            values.put("tl_item", 0);
            getDatabase().update("tranline", values, "tl_item=?", new String[]{String.valueOf(itemId)});
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
        return deleted > 0;
    }

    /**
     * Row id of the company flagged as default, 0 when none is.
     */
    public long getDefaultCompanyId() {
        Cursor cursor = getDatabase().query("company", new String[]{"_id"}, "co_isdefault=1", null, null, null, null);
        long companyId = cursor.moveToFirst() ? getLongColumn(cursor, "_id") : 0L;
        cursor.close();
        return companyId;
    }

    /**
     * Stamps and inserts an attachment row, returning its id.
     */
    public long insertAttachment(ContentValues values) {
        stampModified(values);
        return getDatabase().insert("attachment", null, values);
    }

    /**
     * Loads a project with its customer and status into a Task, or null when the row or, through
     * the inner join, its entity is missing. Label is the status id, extra the status type as
     * text, info the status name, note the colour, sequence the parent project and code the
     * category; subtitle, status and tag take the first three text fields.
     */
    public Task loadProject(long projectId) {
        Cursor cursor = getDatabase().query(
                "project v  inner join entity e on e._id=v.pr_entity_id left outer join status s on s._id=v.pr_status",
                new String[]{"pr_co_id", "pr_date", "pr_date2", "pr_date3", "pr_date4", "pr_entity_id", "pr_ref",
                        "pr_loc", "pr_locpt", "pr_name", "pr_status", "pr_parent", "pr_text1", "pr_text2", "pr_text3",
                        "pr_text4", "pr_text5", "pr_cat", "en_address", "en_age", "en_dob", "en_co_id", "en_email", "en_fname",
                        "en_parent", "en_gender", "en_lname", "en_phone1", "en_phone2", "en_phone3", "en_refer", "en_text1",
                        "en_text2", "en_text3", "en_text4", "en_text5", "st_cat", "st_co", "st_extid", "st_name", "st_color",
                        "st_type", "e.cby as ENTITY_CREATEDBY", "e.dc as ENTITY_DATECREATED", "e.lu as ENTITY_LASTUPDATED",
                        "e.uby as ENTITY_LASTUPDATEDBY", "v.cby as EVENT_CREATEDBY", "v.dc as EVENT_DATECREATED",
                        "v.lu as EVENT_LASTUPDATED", "v.uby as EVENT_LASTUPDATEDBY"}, "v._id=" + projectId, null, null, null, null);
        Task project;
        if (cursor.moveToFirst()) {
            String name = getStringColumn(cursor, "pr_name");
            String category = getStringColumn(cursor, "pr_cat");
            Calendar startDate = getCalendarColumn(cursor, "pr_date");
            Calendar endDate = getCalendarColumn(cursor, "pr_date2");
            String text1 = getStringColumn(cursor, "pr_text1");
            String text2 = getStringColumn(cursor, "pr_text2");
            String text3 = getStringColumn(cursor, "pr_text3");
            getStringColumn(cursor, "pr_loc");
            String statusId = getStringColumn(cursor, "pr_status");
            String statusName = getStringColumn(cursor, "st_name");
            String statusColor = getStringColumn(cursor, "st_color");
            String statusType = getStringColumn(cursor, "st_type");
            getStringColumn(cursor, "EVENT_CREATEDBY");
            getCalendarColumn(cursor, "EVENT_DATECREATED");
            getCalendarColumn(cursor, "EVENT_LASTUPDATED");
            getStringColumn(cursor, "EVENT_LASTUPDATEDBY");
            long parentId = getLongColumn(cursor, "pr_parent");
            long entityId = getLongColumn(cursor, "pr_entity_id");
            String address = getStringColumn(cursor, "en_address");
            String email = getStringColumn(cursor, "en_email");
            String firstName = getStringColumn(cursor, "en_fname");
            String lastName = getStringColumn(cursor, "en_lname");
            String gender = getStringColumn(cursor, "en_gender");
            String age = getStringColumn(cursor, "en_age");
            Calendar dob = getCalendarColumn(cursor, "en_dob");
            String phone1 = getStringColumn(cursor, "en_phone1");
            String phone2 = getStringColumn(cursor, "en_phone2");
            String entityText1 = getStringColumn(cursor, "en_text1");
            String refer = getStringColumn(cursor, "en_refer");
            getStringColumn(cursor, "ENTITY_CREATEDBY");
            Calendar entityCreated = getCalendarColumn(cursor, "ENTITY_DATECREATED");
            Calendar entityUpdated = getCalendarColumn(cursor, "ENTITY_LASTUPDATED");
            getStringColumn(cursor, "ENTITY_LASTUPDATEDBY");
            Customer customer = new Customer();
            customer.setId(entityId);
            customer.setAddress(address);
            customer.setAge(age);
            customer.setGender(gender);
            customer.setDateOfBirth(dob);
            customer.setDateCreated(entityCreated);
            customer.setLastUpdated(entityUpdated);
            customer.setEmail(email);
            customer.setFirstName(firstName);
            customer.setLastName(lastName);
            customer.setPhone1(phone1);
            customer.setPhone2(phone2);
            customer.setReferredBy(refer);
            customer.setText1(entityText1);
            project = new Task();
            project.setTaskId(projectId);
            project.setStartDate(startDate);
            project.setEndDate(endDate);
            project.setLabel(statusId);
            project.setSubtitle(text1);
            project.setStatus(text2);
            project.setTag(text3);
            project.setItem(customer);
            project.setSequence(parentId);
            project.setTitle(name);
            project.setCode(category);
            project.setInfo(statusName);
            project.setLabel(statusId);
            project.setExtra(statusType);
            project.setNote(statusColor);
        } else {
            project = null;
        }
        cursor.close();
        return project;
    }

    /**
     * Default company with its preferences; with no default company this loads id 0 and returns an
     * empty CompanyInfo.
     */
    public CompanyInfo getDefaultCompany() {
        return loadCompanyWithPreferences(getDefaultCompanyId());
    }

    /**
     * First project whose parent is the given one, loaded in full, or null.
     */
    public Task findChildProject(long parentId) {
        Cursor cursor = getDatabase().query("project", new String[]{"_id"}, "pr_parent=" + parentId, null, null, null, null);
        Task project = cursor.moveToFirst() ? loadProject(getLongColumn(cursor, "_id")) : null;
        cursor.close();
        return project;
    }

    /**
     * Stamps and writes attachment values to the row named by their _id.
     */
    public boolean updateAttachment(ContentValues values) {
        stampModified(values);
        String attachmentId = values.getAsString("_id");
        return getDatabase().update("attachment", values, "_id=" + attachmentId, null) > 0;
    }

    /**
     * One attachment by id with its path turned into a file URI, or null when the id is unknown.
     */
    public Attachment loadAttachment(long attachmentId) {
        Attachment attachment = null;
        String query = "select * from attachment where _id=" + attachmentId;
        Cursor cursor = getDatabase().rawQuery(query, null);
        if (cursor.moveToFirst()) {
            long id = getLongColumn(cursor, "_id");
            String path = "file://" + AppUtils.getAppFolder(getContext()) + getStringColumn(cursor, "att_path");
            String title = getStringColumn(cursor, "att_title");
            String desc = getStringColumn(cursor, "att_desc");
            String tag = getStringColumn(cursor, "att_reftag");
            int type = getIntColumn(cursor, "att_type");
            attachment = new Attachment(id, type, title, desc, path, tag);
        }
        cursor.close();
        return attachment;
    }

    /**
     * Counts all projects; at 5 or more it writes the milestone value from BaseApplication into
     * preferences with commit, which writes synchronously, and returns true.
     */
    public boolean checkProjectMilestone() {
        Cursor cursor = getDatabase().query("project", new String[]{"count(*) as total"}, null, null, null, null, null);
        boolean reached;
        if (cursor.moveToFirst() && getIntColumn(cursor, "total") >= 5) {
            prefs.edit().putString(BaseApplication.getMilestonePrefKey(), BaseApplication.getMilestonePrefValue()).commit();
            reached = true;
        } else {
            reached = false;
        }
        return reached;
    }

    /**
     * Updates an entity and gives all its children the same isinactive value in one database
     * transaction. Children are updated first; if the parent update changes no row, the
     * transaction is not marked successful, so the child changes roll back too and false is
     * returned.
     */
    public boolean updateEntityWithChildren(ContentValues values) {
        boolean updated = false;
        try {
            getDatabase().beginTransaction();
            stampModified(values);
            String entityId = values.getAsString("_id");
            // children inherit the parent's active state
            ContentValues childValues = new ContentValues();
            childValues.put("isinactive", values.getAsBoolean("isinactive"));
            childValues.put("en_parent", entityId);
            stampModified(childValues);
            getDatabase().update("entity", childValues, "en_parent=" + entityId, null);
            if (getDatabase().update("entity", values, "_id=" + entityId, null) > 0) {
                updated = true;
                getDatabase().setTransactionSuccessful();
            }
        } finally {
            getDatabase().endTransaction();
        }
        return updated;
    }

    /**
     * Updates a transaction after prepareTransactionValues; values without _id are ignored.
     */
    public void updateTransaction(ContentValues values) {
        Long tranId = values.getAsLong("_id");
        if (tranId != null) {
            prepareTransactionValues(values);
            getDatabase().update("transactions", values, "_id=" + tranId, null);
        }
    }

    /**
     * Same milestone rule as checkProjectMilestone, counting transactions instead.
     */
    public boolean checkTransactionMilestone() {
        Cursor cursor = getDatabase().query("transactions", new String[]{"count(*) as total"}, null, null, null, null, null);
        boolean reached;
        if (cursor.moveToFirst() && getIntColumn(cursor, "total") >= 5) {
            prefs.edit().putString(BaseApplication.getMilestonePrefKey(), BaseApplication.getMilestonePrefValue()).commit();
            reached = true;
        } else {
            reached = false;
        }
        return reached;
    }

    /**
     * Deletes only the project row; true when it existed.
     */
    public boolean deleteProject(long projectId) {
        return getDatabase().delete("project", "_id=" + projectId, null) > 0;
    }

    public boolean deleteTemplateNote(long noteId) {
        return getDatabase().delete("tpl_notes", "_id=" + noteId, null) > 0;
    }

    /**
     * Stored relative paths of all attachments, ordered by reference id.
     */
    public String[] loadAttachmentPaths() {
        Cursor cursor = getDatabase().query("attachment", new String[]{"att_path"}, null, null, null, null, "att_refid");
        String[] paths = new String[cursor.getCount()];
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            paths[i] = getStringColumn(cursor, "att_path");
        }
        return paths;
    }

    /**
     * Returns the number of attachment rows deleted, 0 for an unknown id.
     */
    public int deleteAttachment(long attachmentId) {
        return getDatabase().delete("attachment", "_id=" + attachmentId, null);
    }

    /**
     * Flips the pub flag of an attachment; false when the attachment is missing or the update
     * changes no row.
     */
    public boolean toggleAttachmentShared(long attachmentId) {
        boolean updated = true;
        Cursor cursor = getDatabase().query("attachment", new String[]{"pub"}, "_id=" + attachmentId, null, null, null, null);
        if (cursor.moveToFirst()) {
            boolean shared = getBooleanColumn(cursor, "pub");
            ContentValues values = new ContentValues();
            values.put("_id", attachmentId);
            values.put("pub", shared ? 0 : 1);
            stampModified(values);
            if (getDatabase().update("attachment", values, "_id=" + attachmentId, null) <= 0) {
                updated = false;
            }
        } else {
            updated = false;
        }
        cursor.close();
        return updated;
    }

    /**
     * Projects of an entity as Tasks sharing one Customer loaded up front, mapped like loadProject
     * but without end date, status type or colour. queryProjectsByEntity left-joins transactions,
     * so a project with several transactions appears several times.
     */
    public ArrayList<Task> loadProjectsForEntity(long entityId) {
        Customer customer = loadEntity(entityId);
        ArrayList<Task> list = new ArrayList<>();
        Cursor cursor = queryProjectsByEntity(entityId);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                long projectId = getLongColumn(cursor, "_id");
                String name = getStringColumn(cursor, "pr_name");
                String category = getStringColumn(cursor, "pr_cat");
                Calendar startDate = getCalendarColumn(cursor, "pr_date");
                String text1 = getStringColumn(cursor, "pr_text1");
                String text2 = getStringColumn(cursor, "pr_text2");
                String text3 = getStringColumn(cursor, "pr_text3");
                String statusId = getStringColumn(cursor, "pr_status");
                String statusName = getStringColumn(cursor, "st_name");
                Task project = new Task();
                project.setTaskId(projectId);
                project.setStartDate(startDate);
                project.setLabel(statusId);
                project.setSubtitle(text1);
                project.setStatus(text2);
                project.setTag(text3);
                project.setItem(customer);
                project.setTitle(name);
                project.setCode(category);
                project.setInfo(statusName);
                project.setLabel(statusId);
                list.add(project);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Direct children of an entity, sorted by first name.
     */
    public Cursor queryChildEntities(long parentId) {
        return getDatabase().query("entity",
                new String[]{"_id", "en_address", "en_age", "en_dob", "en_co_id", "en_email", "en_fname", "en_gender",
                        "en_lname", "en_parent", "en_phone1", "en_phone2", "en_refer", "en_text1", "en_text2", "en_text3",
                        "en_text4", "en_text5", "isinactive"}, "en_parent=" + parentId, null, null, null, "en_fname");
    }

    /**
     * Deletes an entity with its account rows, transactions and their lines, its projects and its
     * children's projects, and the child entities themselves, in one database transaction. Child
     * ids are collected before the transaction starts. Lines go before transactions because their
     * subquery finds them through the transaction rows. Any exception is caught, rolls everything
     * back and gives false.
     */
    public boolean deleteEntity(long entityId) {
        boolean deleted = false;
        String childIds = "";
        Cursor cursor = queryChildEntities(entityId);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                long childId = getLongColumn(cursor, "_id");
                if (childIds.isEmpty()) {
                    childIds = String.valueOf(childId);
                } else {
                    childIds = childIds + "," + String.valueOf(childId);
                }
            }
        }
        try {
            getDatabase().beginTransaction();
            getDatabase().execSQL("delete from acct_trans where acctt_entity = " + entityId);
            getDatabase().execSQL("delete from acct where acctt_ent_id = " + entityId);
            String tranIds = "select _id from transactions where tran_en_id=" + entityId;
            getDatabase().execSQL("delete from tranline where tl_parent in (" + tranIds + ") ");
            getDatabase().execSQL("delete from transactions where tran_en_id=" + entityId);
            if (!childIds.isEmpty()) {
                getDatabase().delete("project", "pr_entity_id in (" + childIds + ")", null);
            }
            getDatabase().delete("project", "pr_entity_id=" + entityId, null);
            getDatabase().delete("entity", "_id=" + entityId, null);
            getDatabase().delete("entity", "en_parent=" + entityId, null);
            getDatabase().setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return deleted;
        } finally {
            getDatabase().endTransaction();
        }
    }

    /**
     * Direct children as Customers, active being the inverse of isinactive.
     */
    public ArrayList<Customer> loadChildEntities(long parentId) {
        ArrayList<Customer> list = new ArrayList<>();
        Cursor cursor = queryChildEntities(parentId);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                long entityId = getLongColumn(cursor, "_id");
                String address = getStringColumn(cursor, "en_address");
                String email = getStringColumn(cursor, "en_email");
                String firstName = getStringColumn(cursor, "en_fname");
                String lastName = getStringColumn(cursor, "en_lname");
                String gender = getStringColumn(cursor, "en_gender");
                String age = getStringColumn(cursor, "en_age");
                Calendar dob = getCalendarColumn(cursor, "en_dob");
                String phone1 = getStringColumn(cursor, "en_phone1");
                String phone2 = getStringColumn(cursor, "en_phone2");
                String text1 = getStringColumn(cursor, "en_text1");
                String refer = getStringColumn(cursor, "en_refer");
                boolean inactive = getBooleanColumn(cursor, "isinactive");
                Customer customer = new Customer();
                customer.setId(entityId);
                customer.setAddress(address);
                customer.setAge(age);
                customer.setGender(gender);
                customer.setDateOfBirth(dob);
                customer.setEmail(email);
                customer.setFirstName(firstName);
                customer.setLastName(lastName);
                customer.setPhone1(phone1);
                customer.setPhone2(phone2);
                customer.setReferredBy(refer);
                customer.setText1(text1);
                customer.setActive(!inactive);
                list.add(customer);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Transactions of a project with customer name and status, newest id first.
     */
    public Cursor queryProjectTransactions(long projectId) {
        return getDatabase().query(
                "transactions t  inner join entity e on e._id=t.tran_en_id  left outer join status s on s._id=t.tran_status",
                new String[]{"t._id", "tran_amt", "tran_disc", "tran_shipping", "tran_en_id", "tran_tax1", "tran_tax2",
                        "tran_date", "tran_id", "tran_no", "tran_gross", "tran_disc", "tran_disctype", "tran_applydisc_ispct",
                        "tran_applydisc", "tran_applydiscb4tax", "tran_applydiscpct", "tran_tax1", "en_name", "st_name"},
                "tran_proj_id=" + projectId, null, null, null, "t._id desc");
    }

    /**
     * Payment rows of a transaction, newest first, returned already on the first row;
     * computeBalance and computeBalanceDetails still call moveToFirst themselves.
     */
    public Cursor queryPayments(long tranId) {
        Cursor cursor = getDatabase().query("acct_trans", new String[]{"_id", "acctt_date", "acctt_memo", "acctt_amt"},
                "acctt_tran=? and acctt_type in (?)",
                new String[]{String.valueOf(tranId), "payment"}, null, null,
                "acctt_date desc ");
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Header of one transaction with customer, project and both statuses, returned already on the
     * first row, so callers such as recalculateTransaction read columns without moving. The inner
     * join on entity means a transaction without a matching entity returns no row.
     */
    public Cursor queryTransactionDetails(long tranId) {
        Cursor cursor = getDatabase().query(
                "transactions tnx  INNER JOIN entity e ON ( e._id = tnx.tran_en_id)  LEFT OUTER JOIN project p ON (p._id = tnx.tran_proj_id)  LEFT OUTER JOIN status ts ON (ts._id = tnx.tran_status)  LEFT OUTER JOIN status ps ON (ps._id = p.pr_status) ",
                new String[]{"tnx._id", "e._id as ENTITY_ID ", "en_name", "en_address", "en_age", "en_dob", "en_co_id",
                        "en_contactid", "en_email", "en_fname", "en_name", "en_gender", "en_lname", "en_parent", "en_phone1",
                        "en_phone2", "en_phone3", "en_refer", "en_text1", "en_text2", "en_text3", "en_text4", "en_text5",
                        "ts._id as STATUS_ID", "ts.st_cat", "ts.st_color", "ts.st_co", "ts.st_extid", "ts.st_name",
                        "ts.st_type", "ps.st_name as PROJ_STATUSNAME", "ps.st_type as PROJ_STATUSTYPE", "tran_proj_id",
                        "pr_co_id", "pr_date", "pr_date2", "pr_date3", "pr_entity_id", "pr_ref", "pr_loc", "pr_locpt",
                        "pr_name", "pr_parent", "pr_status", "pr_text1", "pr_text2", "pr_text3", "pr_text4", "pr_text5",
                        "tran_amt", "tran_billadd", "tran_co_id", "tran_date", "tran_disc", "tran_applydisc",
                        "tran_applydisc_ispct", "tran_applydiscb4tax", "tran_applydiscpct", "tran_disctype", "tran_taxinc",
                        "tran_duedate", "tran_en_id", "tran_gross", "tran_taxable", "tran_taxinc", "tran_linkid",
                        "tran_linktype", "tran_memo", "tran_proj_id", "tran_refid", "tran_shipadd", "tran_shipping",
                        "tran_signpath", "tran_signdate", "tran_signedby", "tran_signtext", "tran_status", "tran_id", "tran_no",
                        "tran_tax1", "tran_tax1rate", "tran_tax2", "tran_tax2rate", "tl_taxtype", "tran_termsdays",
                        "tran_text1", "tran_text2", "tran_text3", "tran_text4", "tran_text5", "tran_cost", "tran_id", "tran_no",
                        "tran_type", "tnx.lu", "tnx.dc"}, "tnx._id=" + tranId, null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * tran_type of the transaction, or null when it does not exist.
     */
    public String findTransactionType(long tranId) {
        Cursor cursor = getDatabase().query("transactions", new String[]{"tran_type"}, "_id=" + tranId, null, null, null, null);
        return cursor.moveToFirst() ? getStringColumn(cursor, "tran_type") : null;
    }

    /**
     * Highest payment number in the company over all acct_trans rows; with none the NULL reads as
     * 0, so the first payment gets 1.
     */
    public long findMaxPaymentNumber(long companyId) {
        Cursor cursor = getDatabase().rawQuery(" SELECT max(acctt_tranno) FROM acct_trans WHERE acctt_co=" + companyId, null);
        cursor.moveToFirst();
        long maxNumber = cursor.getInt(0);
        cursor.close();
        return maxNumber;
    }

    /**
     * Lines of a transaction with the header's discount fields, in tl_no order, which moveTranline
     * relies on.
     */
    public Cursor queryTranlines(long tranId) {
        return getDatabase().query("tranline tl  inner join transactions t on t._id=tl.tl_parent",
                new String[]{"tl._id", "tl_amount", "tl_co_id", "tl_description", "tl_disc", "tl_discrate",
                        "tl_discispct", "tl_grossamt", "tl_item", "tl_title", "tl_cost", "tl_no", "tl_parent", "tl_qty",
                        "tl_rate", "tl_taxable", "tl_tax1", "tl_tax2", "tl_tax1rate", "tl_tax2rate", "tl_text1", "tl_text2",
                        "tl_text3", "tl_text4", "tl_text5", "tl_tran_id", "tran_type", "tran_disctype", "tran_applydiscb4tax",
                        "tran_applydisc", "tran_applydiscpct"}, "tl_parent=" + tranId, null, null, null, "tl_no asc");
    }

    /**
     * Number of transactions linked to a project.
     */
    public int countProjectTransactions(long projectId) {
        Cursor cursor = getDatabase().query("transactions", new String[]{" count(_id) as TOTALCOUNT "},
                "tran_proj_id=" + projectId, null, null, null, null);
        return cursor.moveToFirst() ? getIntColumn(cursor, "TOTALCOUNT") : 0;
    }

    /**
     * Payment rows of a transaction, newest first.
     */
    public Cursor queryTransactionPayments(long tranId) {
        return getDatabase().query("acct_trans", new String[]{"_id", "acctt_amt", "acctt_date", "acctt_memo", "acctt_method"},
                "acctt_tran=? and acctt_type=?",
                new String[]{String.valueOf(tranId), "payment"}, null, null, "acctt_date desc");
    }

    /**
     * A customer's transactions with a positive balance; arguments bind in the order their
     * placeholders appear in the SQL, so "payment" goes to the subquery in the select list and the
     * entity id to the WHERE clause.
     */
    public Cursor queryOpenBalances(long entityId) {
        return getDatabase().query("transactions t ",
                new String[]{"t._id", "tran_date", "tran_id", "tran_proj_id", "tran_amt",
                        " (t.tran_amt -   \t(SELECT   \t\tCOALESCE(sum(acctt_amt) ,0)   \t FROM acct_trans     \t WHERE    \t\tacctt_tran = t._id AND   \t\tacctt_type IN (?)    ) ) as BALANCE "},
                "BALANCE > 0   and tran_en_id=? ",
                new String[]{"payment", String.valueOf(entityId)}, null, null, "tran_date desc");
    }

    /**
     * Sum of a transaction's payments; with none the sum is NULL, which the cursor reads as 0.
     */
    public double sumPayments(long tranId) {
        Cursor cursor = getDatabase().query("acct_trans", new String[]{"sum (acctt_amt) as TOTALPAID "},
                "acctt_tran=? and acctt_type in (?)",
                new String[]{String.valueOf(tranId), "payment"}, null, null, null);
        return cursor.moveToFirst() ? getDoubleColumn(cursor, "TOTALPAID") : 0.0;
    }
}
