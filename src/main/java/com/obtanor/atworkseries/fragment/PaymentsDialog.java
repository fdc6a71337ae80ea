/*
 * Dialog listing the payments of one transaction with their total, and the entry point for adding,
 * editing and deleting them. reloadPayments rebuilds the total and the list from the database; it
 * runs on every resume and after an edit or delete. Each reload, and the dismissal, notify the
 * optional listener. Editing goes through EditPaymentDialog with a PaymentSavedCallback, and
 * deletion goes through DeletePaymentConfirm. show must be used so transactionId and listener are
 * set; only transactionId is kept across recreation.
 */
package com.obtanor.atworkseries.fragment;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.dialog.ConfirmDialog;
import com.obtanor.atworkseries.dialog.MessageDialog;
import com.obtanor.atworkseries.doctor.R;

public class PaymentsDialog extends MessageDialog {
	
	private ListView listView;
	private long transactionId;
	
	PaymentsChangedListener listener;

    /**
     * Needs getView(), so it works only once the view exists, as it does in onResume.
     */
    final void reloadPayments() {

		Cursor cursor = dataManager.queryTransactionDetails(transactionId);
		if (cursor.moveToFirst()) {
			// The id is replaced by the _id of the row queryTransactionDetails returns; with no
			// row it stays as it is.
			this.transactionId = AppDatabase.getLongColumn(cursor, "_id");
		}
		cursor.close();
		
		// Show total paid
		double paid = dataManager.sumPayments(transactionId);
		TextView t = (TextView) getView().findViewById(R.id.total_paid);
		t.setText(numberFormat.format(paid));

		// Bind to list
		PaymentsListAdapter adapter = new PaymentsListAdapter(this, this.getActivity(), dataManager.queryTransactionPayments(transactionId));
		
		// Each reload replaces the old adapter with a new one over a fresh cursor.
		this.listView.setAdapter(adapter);

		// Notify listener that some payments have changed
		if (listener != null) {
			listener.onPaymentsChanged();
		}
		
	}
	
	public static void show(FragmentManager fm, long transactionId, PaymentsChangedListener listener) {
		
		PaymentsDialog dialog = new PaymentsDialog();
		dialog.listener = listener;
		dialog.transactionId = transactionId;
		
		dialog.show(fm, "payment_dialog");
			
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restores the id saved in onSaveInstanceState; a first creation keeps the value show set.
		if (savedInstanceState != null) {
			 this.transactionId = savedInstanceState.getLong("transactionId");
		}
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("transactionId", transactionId);
    }

    final void confirmDelete(long id) {

        ConfirmDialog confirm = new DeletePaymentConfirm(this, id);
        Bundle args = new Bundle();
        args.putString("msg", this.getString(R.string.msg_confirm_delete_payment));
        confirm.setArguments(args);
        confirm.show(getFragmentManager(), "confirm_delete");

    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		if (getDialog() != null) {
            // Drops the window title, so only the layout's own content shows.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		
		View view = inflater.inflate(R.layout.billing_fragment_invoice_payments, null);
	
		listView = (ListView) view.findViewById(R.id.list);
		listView.setOnItemClickListener(new PaymentItemClickListener(this));
		
		View b = view.findViewById(R.id.btn_add);
		b.setOnClickListener(new AddPaymentClickListener(this));

		b = view.findViewById(R.id.btn_cancel);
		b.setOnClickListener(new ClosePaymentsClickListener(this));
		
		return view;
	}

    /**
     * id 0 adds a payment to this transaction; a row id edits that payment.
     */
    protected void openPayment(long id) {

        EditPaymentDialog.show(getFragmentManager(), this.transactionId, id, new PaymentSavedCallback(this, id));

    }

    @Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (listener != null) {
			listener.onPaymentsChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		reloadPayments();
	}

}
