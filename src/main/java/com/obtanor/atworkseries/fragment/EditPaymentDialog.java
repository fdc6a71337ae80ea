/*
 * Dialog that creates or edits one payment on an invoice. onCreateView wires the fields and
 * prefills them from the stored payment when paymentId matches a row; otherwise it prefills the
 * amount with the invoice's computed balance. The date lives as a Calendar in the date button's
 * tag, which updateDateLabel and onDateSet update and save reads. save inserts when paymentId is 0
 * and updates otherwise, then dismisses and calls the listener. show must be used to create it,
 * since it sets invoiceId, paymentId and listener before showing.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.database.adapter.PaymentMethodAdapter;
import com.obtanor.atworkseries.dialog.MessageDialog;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

import java.util.Calendar;

public class EditPaymentDialog extends MessageDialog implements CalendarDatePickerDialog.OnDateSetListener, PaytypeSelectListener {

    /**
     * Set by show; save calls it unconditionally, so it must be set.
     */
    public EditPaymentCallback listener;
    /**
     * Package-private so OpenDateListener can read the Calendar kept in its tag.
     */
    Button dateButton;
    private long invoiceId;
    /**
     * 0 means a new payment that save inserts; any other value is updated in place.
     */
    private long paymentId;
    private EditText amountField;
    private EditText memoField;
    private AutoCompleteTextView paytypeInput;

    public static void show(FragmentManager fm, long invoiceId, long paymentId, EditPaymentCallback listener) {

        EditPaymentDialog dialog = new EditPaymentDialog();
        dialog.listener = listener;
        dialog.invoiceId = invoiceId;
        dialog.paymentId = paymentId;

        dialog.show(fm, "edit_payment");
    }

    private void updateDateLabel() {

        // The tag is the only store of the date; a null tag falls back to now, which is then
        // stored back.
        Calendar date = (Calendar) dateButton.getTag();
        if (date == null) {
            date = Calendar.getInstance();
        }

        dateButton.setText(AppUtils.formatDate(store, date.getTime()));
        dateButton.setTag(date);

    }

    protected void save() {

        String amountString = amountField.getText().toString();

        // Only an empty amount is rejected here; any other text goes to AppUtils.toDoubleOrZero.
        if (AppUtils.isBlank(amountString)) {
            showMessage("Payment amount is required");
            return;
        }

        double amount = AppUtils.toDoubleOrZero(amountString);

        String memo = memoField.getText().toString();
        String type = paytypeInput.getText().toString();

        // Read from the button tag, as set in onCreateView or onDateSet.
        Calendar acctDate = (Calendar) dateButton.getTag();

        // With invoiceId 0 or less nothing is written, yet the dialog still dismisses and calls
        // onPaymentSaved.
        if (invoiceId > 0) {
            if (paymentId == 0) {
                dataManager.insertPayment(this.store, invoiceId, amount, acctDate.getTime(), type, memo);
            } else {
                dataManager.updatePayment(this.store, paymentId, amount, acctDate.getTime(), type, memo);
            }
        }

        this.dismiss();

        listener.onPaymentSaved();

    }

    @Override
    public void onDateSet(CalendarDatePickerDialog dialog, int year, int month, int day) {

        // Changes the tag's Calendar in place; month keeps the zero-based Calendar.MONTH form that
        // OpenDateListener passed to the picker.
        Calendar cal = (Calendar) dateButton.getTag();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);

        dateButton.setTag(cal);
        updateDateLabel();

    }

    @Override
    public void onPaytypeSelected(int fieldId, String methodName) {
        // Receives the picker's choice; fieldId is not used, since there is only one pay-type
        // field.
        paytypeInput.setText(methodName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.billing_fragment_payment_edit, null);

        amountField = (EditText) view.findViewById(R.id.pay_amount);
        amountField.setTag(0d);

        memoField = (EditText) view.findViewById(R.id.pay_comments);

        // The suggestions use the action bar's themed context, so the activity must have an action
        // bar.
        Context context = getActivity().getActionBar().getThemedContext();

        paytypeInput = (AutoCompleteTextView) view.findViewById(R.id.pay_type);
        // The default method comes from the stored if_payt preference and falls back to the cash
        // label string.
        paytypeInput.setText(store.getPreference("if_payt", this.getString(R.string.data_label_paymethod_cash)));
        paytypeInput.setAdapter(PaymentMethodAdapter.create(context, store, dataManager));
        // Suggestions appear after one typed character.
        paytypeInput.setThreshold(1);

        dateButton = (Button) view.findViewById(R.id.pay_date);
        dateButton.setTag(Calendar.getInstance());
        dateButton.setOnClickListener(new OpenDateListener(this));

        updateDateLabel();

        Button b = (Button) view.findViewById(R.id.btn_save);
        b.setOnClickListener(new PaymentSaveClickListener(this));

        b = (Button) view.findViewById(R.id.btn_cancel);
        b.setOnClickListener(new PaymentEditCancelClickListener(this));

        view.findViewById(R.id.btn_search).setOnClickListener(new PaytypeSearchClickListener(this));

        // paymentId 0 is queried as well; when no row matches, the amount is prefilled with the
        // invoice balance instead.
        Cursor c = dataManager.queryAccountTransaction(paymentId);
        if (c.moveToFirst()) {

            double amount = AppDatabase.getDoubleColumn(c, "acctt_amt");
            String method = AppDatabase.getStringColumn(c, "acctt_method");
            String memo = AppDatabase.getStringColumn(c, "acctt_memo");
            Calendar date = AppDatabase.getCalendarColumn(c, "acctt_date");

            // Overwrites the defaults set above with the stored payment's values.
            dateButton.setText(AppUtils.formatDate(store, date.getTime()));
            dateButton.setTag(date);

            memoField.setText(memo);
            paytypeInput.setText(method);
            amountField.setText(AppUtils.formatMoney(amount));

        } else {

            // For example, an invoice whose computeBalance is 40 opens with 40, formatted as
            // money, in the amount field.
            double balance = dataManager.computeBalance(this.store, invoiceId);
            amountField.setText(AppUtils.formatMoney(balance));

        }

        // Closed in both branches once the values have been copied.
        c.close();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A positive paymentId titles the dialog as an edit; any other value titles it as an add.
        if (paymentId > 0) {
            getDialog().setTitle(this.getString(R.string.title_edit_payment));
        } else {
            getDialog().setTitle(this.getString(R.string.title_add_payment));
        }
    }

}
