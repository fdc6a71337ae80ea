/*
 * Shows one invoice, either as a floating dialog or inline, in which case closing it finishes the
 * activity. Each onResume, and each date change, calls loadInvoice. loadInvoice reads the
 * transaction row and the balance summary, shows or hides the discount, tax and subtotal rows, and
 * rebinds the line list from a fresh cursor. Every listener wired here is built with this fragment
 * and calls back into it. Line edits, deletions, payments and discounts each open their own
 * dialog, and any registered callback hears about each reload and about dismissal.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.dialog.ConfirmDialog;
import com.obtanor.atworkseries.dialog.LayoutDialog;
import com.obtanor.atworkseries.dialog.MessageDialog;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.EditPaymentDialog;
import com.obtanor.atworkseries.fragment.InvoiceLineEditFragment;
import com.obtanor.atworkseries.fragment.PaymentsDialog;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.PaymentStatus;
import com.obtanor.atworkseries.model.ProjectTotals;
import com.obtanor.atworkseries.util.AppUtils;

import java.text.DecimalFormat;
import java.util.Calendar;

public class InvoiceFragment extends MessageDialog implements com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog.OnDateSetListener {

	TextView dateView;
	Customer customer;
	private ListView listView;
	
	/**
	 * When true, closeDialog dismisses the dialog rather than finishing the activity, and the
	 * fullscreen menu item is visible.
	 */
	boolean showsDialog;
	
	/**
	 * Keeps up to fourteen fraction digits and drops trailing zeros, so 2.50 becomes "2.5" and 3.0
	 * becomes "3".
	 */
	private DecimalFormat amountFormat = new DecimalFormat("#.##############");
	private String discountType;
	boolean discountBeforeTax;
	/**
	 * Replaced with the row's "_id" on every load that finds a row.
	 */
	long transactionId;

	/**
	 * Notified after every loadInvoice and on dismiss, whenever it is set.
	 */
	InvoiceLineCallback callback;

	/**
	 * Dialog mode: the fragment is created and shown at once under the "fees_dialog" tag.
	 */
	public static void showFeesDialog(FragmentManager fm, long transactionId, InvoiceLineCallback callback) {
		// Create the fragment and show it as a dialog.
		InvoiceFragment dialog = new InvoiceFragment();
		dialog.callback = callback;
		dialog.showsDialog = true;

		dialog.transactionId = transactionId;

		dialog.show(fm, "fees_dialog");
	}

	/**
	 * Inline mode: the fragment is returned without being shown, for the caller to attach. Closing
	 * it later finishes the host activity.
	 */
	public static InvoiceFragment newInstance(FragmentManager fm, long transactionId, InvoiceLineCallback callback) {
		InvoiceFragment f = new InvoiceFragment();

		f.callback = callback;
		f.showsDialog = false;

		f.transactionId = transactionId;
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The transaction id and showsDialog are read back after recreation; callback keeps its
		// field default.
		if (savedInstanceState != null) {
			transactionId = savedInstanceState.getLong("transactionId");
			showsDialog = savedInstanceState.getBoolean("showsDialog", showsDialog);
		}
		// Set here, before any dialog is created, so the fragment either builds a dialog window or
		// supplies an inline view.
		setShowsDialog(showsDialog);
	}

	String formatAmount(double value){
		return amountFormat.format(value);
	}
	
	/**
	 * Needs the view to exist, because getView() is read throughout. That is why it runs from
	 * onResume and after changes, not from onCreate.
	 */
	final void loadInvoice() {
		String tranId = "";
		Calendar tranDate = Calendar.getInstance();

		Cursor invoiceCursor = dataManager.queryTransactionDetails(transactionId);
		double tax = 0;
		double gross = 0;
		double disc = 0;
		double amt = 0;
		double applyDisc = 0;
		double applyDiscPct = 0;
		boolean applyDiscIsPct = false;
		// Store-wide defaults, which the transaction's own columns override when the row is found.
		discountType = store.getDiscountType();
		discountBeforeTax = store.isDiscountBeforeTax();
		
		// With no row, the number stays "", the date stays now, all amounts stay zero, and
		// customer keeps whatever value it held before.
		if (invoiceCursor.moveToFirst()) {
			transactionId = AppDatabase.getLongColumn(invoiceCursor, "_id");
			tranId = AppDatabase.getStringColumn(invoiceCursor, "tran_id");
			tranDate = AppDatabase.getCalendarColumn(invoiceCursor, "tran_date");
			long customerId = AppDatabase.getLongColumn(invoiceCursor, "tran_en_id");
			customer = dataManager.loadEntity(customerId);
			tax = AppDatabase.getDoubleColumn(invoiceCursor, "tran_tax1");
			gross = AppDatabase.getDoubleColumn(invoiceCursor, "tran_gross");
			disc = AppDatabase.getDoubleColumn(invoiceCursor, "tran_disc");
			amt = AppDatabase.getDoubleColumn(invoiceCursor, "tran_amt");
			discountType = AppDatabase.getStringColumn(invoiceCursor, "tran_disctype");
			applyDisc = AppDatabase.getDoubleColumn(invoiceCursor, "tran_applydisc");
			applyDiscPct = AppDatabase.getDoubleColumn(invoiceCursor, "tran_applydiscpct");
			applyDiscIsPct = AppDatabase.getBooleanColumn(invoiceCursor, "tran_applydisc_ispct");
			discountBeforeTax = AppDatabase.getBooleanColumn(invoiceCursor, "tran_applydiscb4tax");
		}
		invoiceCursor.close();

		// Index 0 is the total amount, 1 the amount paid and 2 the remaining balance.
		double[] summary = dataManager.computeBalanceDetails(store, transactionId);
		double totalAmount = summary[0];
		double totalPaid = summary[1];
		double totalBalance = summary[2];
		
		ProjectTotals totals = new ProjectTotals(store.getCurrency(), totalAmount, totalPaid);
		PaymentStatus status = totals.createStatus(getActivity());

		View discountBlock1 = getView().findViewById(R.id.block_discount_before_tax);
		View discountBlock2 = getView().findViewById(R.id.block_discount_after_tax);
		TextView totalDiscount1 = (TextView) getView().findViewById(R.id.total_discount_beforetax);
		TextView totalDiscount2 = (TextView) getView().findViewById(R.id.total_discount_aftertax);
		// Both discount rows get the same text, and the checks below decide which one, if either,
		// is visible.
		totalDiscount1.setText(numberFormat.format(disc));
		totalDiscount2.setText(numberFormat.format(disc));
		
		// Only the discount type "3" with a nonzero discount shows a row, and then exactly one:
		// the before-tax or the after-tax row, chosen by discountBeforeTax.
		if ("3".equals(discountType)) {
			if (disc == 0) {
				discountBlock1.setVisibility(View.GONE);
				discountBlock2.setVisibility(View.GONE);
			} else {
				discountBlock1.setVisibility(discountBeforeTax ? View.VISIBLE : View.GONE);
				discountBlock2.setVisibility(discountBeforeTax ? View.GONE : View.VISIBLE);
				// Each row gets its own listener carrying the stored applied-discount values, so
				// tapping either one reopens the same discount data.
				discountBlock1.setOnClickListener(new DiscountRowClickListener(this, applyDiscIsPct, applyDiscPct, applyDisc));
				discountBlock2.setOnClickListener(new DiscountRowClickListener(this, applyDiscIsPct, applyDiscPct, applyDisc));
			}
		} else {
			discountBlock1.setVisibility(View.GONE);
			discountBlock2.setVisibility(View.GONE);
		}

		View row = getView().findViewById(R.id.block_tax);
		TextView textView = (TextView) getView().findViewById(R.id.total_tax);
		textView.setText(numberFormat.format(tax));
		// The tax row shows only when the tax is nonzero.
		row.setVisibility(tax == 0 ? View.GONE : View.VISIBLE);
		
		row = getView().findViewById(R.id.block_subtotal);
		textView = (TextView) getView().findViewById(R.id.total_subtotal);
		textView.setText(numberFormat.format(gross));
		// Hidden only when nothing separates gross from total. For example, gross 100, tax 0,
		// discount 0 and total 100 hide it, while a tax of 8 shows it.
		row.setVisibility(totalAmount == gross && tax == 0 && disc ==0 ? View.GONE : View.VISIBLE);
		
		((TextView) getView().findViewById(R.id.fee_tranid)).setText(tranId);
		((TextView) getView().findViewById(R.id.fee_customer)).setText(customer != null ? customer.getDisplayName() : "");
		dateView.setText(AppUtils.formatDate(store, tranDate.getTime()));
		// The Calendar kept in the tag is the one onDateSet later edits and saves.
		dateView.setTag(tranDate);
		
		((TextView) getView().findViewById(R.id.total_due)).setText(numberFormat.format(amt));
		((TextView) getView().findViewById(R.id.total_paid)).setText(numberFormat.format(totalPaid));
		((TextView) getView().findViewById(R.id.total_balance)).setText(numberFormat.format(totalBalance));
		getView().findViewById(R.id.block_total_paid).setOnClickListener(new RefreshClickListener(this));
		getView().findViewById(R.id.block_total_balance).setOnClickListener(new ActionClickListener(this, status));

		// A new adapter with a fresh line cursor is built on each load, so the list reflects edits
		// made since the last one.
		InvoiceLineAdapter adapter = new InvoiceLineAdapter(this, getActivity(), dataManager.queryTranlines(transactionId));

		listView.setAdapter(adapter);
		
		if (callback != null) {
			callback.onLineChanged();
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (callback != null) {
			callback.onLineChanged();
		}
	}

	final void showPaymentDialog() {
		EditPaymentDialog.show(getFragmentManager(), transactionId, 0, new InvoiceRefreshListener(this));
	}
	
	final void showFeeDialog() {
		PaymentsDialog.show(getFragmentManager(), transactionId, new InvoicePaymentsChangedListener(this));
	}

	/**
	 * Dialog mode dismisses only this fragment, while inline mode finishes the whole activity.
	 */
	final void closeDialog() {
		if (showsDialog) {
			dismiss();
		} else {
			getActivity().finish();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = null;
		if (getDialog() != null) {
			// The no-title feature is requested before the content view is set, and only when a
			// dialog window exists.
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		v = inflater.inflate(R.layout.billing_fragment_invoice, null);
		listView = (ListView) v.findViewById(R.id.list);
		
		listView.setOnItemClickListener(new InvoiceItemClickListener(this));
			
		View footerView = inflater.inflate(R.layout.billing_list_item_invoice_footer, null);
		// The footer is passed as not selectable, so taps on it never reach the item click
		// listener.
		listView.addFooterView(footerView, null, false);

		dateView = (TextView) v.findViewById(R.id.fee_date);
		// A placeholder Calendar, so a date pick before the first load still has a Calendar to
		// edit.
		dateView.setTag(Calendar.getInstance());
		v.findViewById(R.id.block_fee_date).setOnClickListener(new DueDateClickListener(this));
		v.findViewById(R.id.block_fee_customer).setOnClickListener(new ClickDelegateListener(this));
		v.findViewById(R.id.btn_add).setOnClickListener(new ResetDateListener(this));
		v.findViewById(R.id.btn_delete).setOnClickListener(new SaveClickListener(this));
		v.findViewById(R.id.btn_cancel).setOnClickListener(new ReloadClickListener(this));

		return v;
	}
	
	@Override
    public void onStart() {
        super.onStart();
        
        // safety check
        if (getDialog() == null)
            return;

        // The current height is kept as it is, and only the width is replaced below.
        int dialogWidth = getDialog().getWindow().getAttributes().width;
        int dialogHeight = getDialog().getWindow().getAttributes().height;

        int screenWidth;
        // Display.getSize exists from API 13 on, and older versions fall back to the older
        // getWidth.
        if (Build.VERSION.SDK_INT >= 13) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        } else {
            screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        }
        // full screen width less a 24dp margin
        dialogWidth = screenWidth - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0F, getResources().getDisplayMetrics());
        
        // For example, a screen 1080 px wide at density 3 loses 72 px, giving a dialog 1008 px
        // wide.
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }	
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the fragment resumes, so changes made in other screens appear on
		// return.
		loadInvoice();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Only the transaction id and showsDialog survive recreation.
		outState.putLong("transactionId", transactionId);
		outState.putBoolean("showsDialog", showsDialog);
	}

	@Override
	public void onDateSet(com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog dateDialog, int year, int monthOfYear, int dayOfMonth) {
		Calendar cal = (Calendar) dateView.getTag();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, monthOfYear);
		cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		
		ContentValues values = new ContentValues();
		values.put("_id", transactionId);
		values.put("tran_co_id", store.getCompanyId());
		values.put("tran_date", AppUtils.formatDateTime(cal.getTime()));
		dataManager.updateTransaction(values);
		
		loadInvoice();
	}

	/**
	 * The dialog reads its body layout from the LAYOUT_ID_KEY argument.
	 */
	protected void showDiscountDialog(boolean isPct, double discPct) {
		LayoutDialog dialog = new DiscountDialog(this);

		Bundle bundle = new Bundle();
		bundle.putInt(LayoutDialog.LAYOUT_ID_KEY, R.layout.billing_dialog_discount_body);
		dialog.setArguments(bundle);
		dialog.show(getFragmentManager(), "discount_dialog");
	}

	/**
	 * The edit dialog gets the transaction id and line id as arguments and reports changes through
	 * an InvoiceChangeListener bound to this fragment.
	 */
	protected void editLine(long lineId) {
		InvoiceLineEditFragment dialog = new InvoiceLineEditFragment();
		dialog.listener = new InvoiceChangeListener(this);
		
		Bundle args = new Bundle();
		args.putLong("transactionid", this.transactionId);		
		args.putLong("transactionlineid", lineId);
		dialog.setArguments(args);
		
		dialog.show(getFragmentManager(), "edit_dialog");
	}

	/**
	 * The confirmation dialog receives the line id and description, and its prompt goes in the
	 * "msg" argument.
	 */
	protected void confirmDeleteFee(long lineId, String desc) {
		ConfirmDialog dialog = new TitleEditListener(this, lineId, desc);

		Bundle bundle = new Bundle();
		bundle.putString("msg", getString(R.string.msg_confirm_delete_fee));
		dialog.setArguments(bundle);
		dialog.show(getFragmentManager(), "confirm_delete");
	}

	protected void confirmDeleteInvoice() {
		ConfirmDialog dialog = new PaymentEditListener(this);

		Bundle bundle = new Bundle();
		bundle.putString("msg", getActivity().getString(R.string.msg_confirm_delete_invoice));
		dialog.setArguments(bundle);
		dialog.show(getFragmentManager(), "confirm_delete");
	}

	/**
	 * The go-to-customer item is titled with the customer's name and hidden when no customer is
	 * loaded, and the fullscreen item appears only in dialog mode.
	 */
	protected void showMenu(View v) {
		PopupMenu popup = new PopupMenu(getActivity(), v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.billing_menu_invoice_body, popup.getMenu());
		MenuItem gotoBillItem = popup.getMenu().findItem(R.id.menu_goto_customer);
		gotoBillItem.setTitle(getString(R.string.title_go_to_, customer != null ? customer.getDisplayName() : ""));
		gotoBillItem.setVisible(customer != null);
		MenuItem fullscreenItem = popup.getMenu().findItem(R.id.menu_fullscreen);
		fullscreenItem.setVisible(showsDialog);
		popup.setOnMenuItemClickListener(new LineMenuListener(this));
		popup.show();
	}

}
