/*
 * Dialog for recording payments against a customer's open balances. openPaymentDialog sets the
 * customer, balance id and callback before showing it. onCreate loads the customer, onCreateView
 * builds the list and the amount, date, method and memo fields, and onResume fills the lines from
 * the database. updateTotal sums the checked lines and enables save. savePayments stores the lines
 * and dismisses, and the dismissal notifies the callback.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obtanor.atworkseries.dialog.ConfirmDialog;
import com.obtanor.atworkseries.dialog.MessageDialog;
import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.database.adapter.PaymentMethodAdapter;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.doctor.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PaymentDialogFragment extends MessageDialog implements com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog.OnDateSetListener {
	private ListView listView;
	/**
	 * Set by openPaymentDialog, and restored from instance state in onCreate after recreation.
	 */
	private Long customerId;
	Long balanceId;

    private Customer customer;

    private TextView amountView;
    private PaymentLineAdapter rowAdapter;
    Button dateButton;
    private View saveButton;
    AutoCompleteTextView methodView;
    EditText memoView;
    Callback callback;
    
	/**
	 * Fields are set before show so they are in place when onCreate runs.
	 */
	public static void openPaymentDialog(FragmentManager fm, Long customerId, Long billingId, Callback callback) {
        PaymentDialogFragment dialog = new PaymentDialogFragment();
        dialog.callback = callback;
        dialog.customerId = customerId;
        dialog.balanceId = billingId;
        dialog.show(fm, "payment_dialog");
	}

    /**
     * The customer's open balances; each line's checked flag drives the total.
     */
    ArrayList<PaymentLine> entries = new ArrayList<PaymentLine>();

    /**
     * The visit id goes in as a string argument, and this fragment is the target so the confirm
     * dialog can reach it.
     */
    final void confirmUnpaidVisit(long id) {
		final ConfirmDialog confirm = new FeeEditConfirmDialog();
		Bundle args = new Bundle();
		args.putString("msg", getActivity().getString(R.string.msg_billing_go_to_unpaid_visit));
		args.putString("id", String.valueOf(id));
		confirm.setArguments(args);
		confirm.setTargetFragment(this, 0);
		confirm.show(getFragmentManager(), "confirm_delete");
	}

    final void confirmApplyPayment() {
		final ConfirmDialog confirm = new AddTemplateResultCallback(this);
		Bundle args = new Bundle();
		args.putString("msg", getActivity().getString(R.string.msg_confirm_apply_payment));
		confirm.setArguments(args);
		confirm.show(getFragmentManager(), "confirm_delete");
	}

    /**
     * Rebuilds entries from the customer's open balances. It runs on every resume, so a list
     * restored in onCreate is replaced here. A null transaction date leaves the description empty.
     * Needs customer loaded and rowAdapter created.
     */
    final void reloadEntries() {
		((TextView)getView().findViewById(R.id.account_customer)).setText(customer.getName());
		entries.clear();
		
		Cursor c = dataManager.queryOpenBalances(customerId);
		for (int i=0; i<c.getCount(); i++) {
			c.moveToPosition(i);
			long id = AppDatabase.getLongColumn(c, "_id");
			long visitId = AppDatabase.getLongColumn(c, "tran_proj_id");
			double amount = AppDatabase.getDoubleColumn(c, "BALANCE");
			String title = AppDatabase.getStringColumn(c, "tran_id");
			Calendar cal = AppDatabase.getCalendarColumn(c, "tran_date");
			
			String desc = "";
			if (cal!=null)
				desc = AppUtils.formatDateWithStyle(store, cal.getTime(), DateFormat.MEDIUM);
				
			PaymentLine entry = new PaymentLine(); 
			entry.id = id;
			entry.visitId = visitId;
			entry.amount = amount;
			entry.title = title;
			entry.date = cal;
			entry.description = desc;

			entries.add(entry);
		}
		c.close();

		rowAdapter.notifyDataSetChanged();
	}

    /**
     * The button's tag holds the chosen Calendar; a missing tag becomes now and is stored back so
     * later reads find it.
     */
    private void updateDateButton() {
		Calendar c = (Calendar) dateButton.getTag();
		if (c==null)
			c = Calendar.getInstance();
		
		dateButton.setText(AppUtils.formatDate(store, c.getTime()));
		dateButton.setTag(c);
	}

    /**
     * Copies the one memo, method and date onto every line, checked or not, passes the whole list
     * to insertPayments, then dismisses, which fires the callback.
     */
    protected void savePayments() {
		EditText edit = (EditText) getView().findViewById(R.id.pay_memo);
		Calendar c = (Calendar) dateButton.getTag();
		for (PaymentLine entry : entries) {
        	entry.memo = edit.getText().toString();
        	entry.paymentMethod = methodView.getText().toString();
        	entry.date = c;
		}
		dataManager.insertPayments(store, entries);
        
		dismiss();
	}

    /**
     * Opens the payment edit dialog for a line, passing the same id in both id slots, with a
     * listener tied to this fragment.
     */
    protected void showDatePicker(long id) {
        EditPaymentDialog.show(getFragmentManager(), id, id, new PaymentEntriesRefreshListener(this));
    }

    @Override
    public void onDateSet(com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // Changes the tagged Calendar in place and keeps its time of day; monthOfYear goes
        // straight into Calendar.MONTH, which is zero-based.
        Calendar c = (Calendar) dateButton.getTag();
        
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, monthOfYear);
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		dateButton.setTag(c);
		
		updateDateButton();
    }

    /**
     * Sums only the checked lines; e.g. checked 40.00 and 25.50 with an unchecked 10.00 give 65.50
     * and enable save, while a total of zero or less keeps save disabled.
     */
    protected void updateTotal() {
		double amount = 0;
		for (PaymentLine appt : entries) {
			if (appt.checked) {
				amount += appt.amount;
			}
		}

		amountView.setText(currencyFormat.format(amount));
		saveButton.setEnabled(amount>0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The restored ids must be in place before loadEntity, since the fields set by
        // openPaymentDialog are lost when the fragment is recreated.
        if (savedInstanceState!=null) {
        	customerId = (Long)savedInstanceState.getSerializable("customer_id");
        	balanceId = (Long)savedInstanceState.getSerializable("balance_id");
        }
        customer = dataManager.loadEntity(customerId);

        if (savedInstanceState!=null) {
        	// restore from stored entries
    		entries = (ArrayList<PaymentLine>)savedInstanceState.getSerializable("data");
        }
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
	    // The no-title feature has to be requested before the dialog's content is set.
	    if (getDialog()!=null)
	        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The customer's overall balance; onViewCreated calls updateTotal right after, which
        // replaces this text with the sum of the checked lines.
        final double amount = dataManager.computeTotals(store, customerId, null).getAmount();

        View view = inflater.inflate(R.layout.billing_fragment_payment_accept, null);        

        listView = (ListView) view.findViewById(R.id.list);
        listView.setOnItemClickListener(new ItemClickListener(this));
        
        rowAdapter = new PaymentLineAdapter(this);
		listView.setAdapter(rowAdapter);
        
        View payDetailsBlock = view.findViewById(R.id.block_pay_details);
        amountView = (TextView) view.findViewById(R.id.pay_amount);
        amountView.setOnClickListener(new VisibilityToggleListener(this, payDetailsBlock));
        
        // Initialize amount box 
        amountView.setText(currencyFormat.format(amount));
        amountView.setTag(amount);
        
        dateButton = (Button) view.findViewById(R.id.pay_date);
        dateButton.setTag(Calendar.getInstance());
        dateButton.setOnClickListener(new OpenDatePickerListener(this));
        updateDateButton();
        
        // The suggestion adapter uses the action bar's themed context.
        Context c = getActivity().getActionBar().getThemedContext();
        
        methodView = (AutoCompleteTextView) view.findViewById(R.id.pay_method);
        // The default method is the stored "if_payt" preference, falling back to the cash label;
        // threshold 1 shows suggestions after one typed character.
        methodView.setText(store.getPreference(
        		"if_payt", 
        		getString(R.string.data_label_paymethod_cash)));
        methodView.setAdapter(PaymentMethodAdapter.create(c, store, dataManager));
        methodView.setThreshold(1);

        memoView = (EditText) view.findViewById(R.id.pay_memo);
        
        saveButton = view.findViewById(R.id.btn_save);
        // Stays disabled until updateTotal finds a positive amount.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new PaymentToggleListener(this));
        view.findViewById(R.id.btn_cancel).setOnClickListener(new DismissClickListener(this));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        
        // Runs on every dismissal, whether the payment was saved or cancelled.
        if (callback!=null)
        	callback.onComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        reloadEntries();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);     
		// PaymentLine must be Serializable for this list to survive recreation.
		outState.putSerializable("data", entries);
		outState.putSerializable("customer_id", customerId);
		outState.putSerializable("balance_id", balanceId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
         super.onViewCreated(view, savedInstanceState);
         
         updateTotal();
    }

}
