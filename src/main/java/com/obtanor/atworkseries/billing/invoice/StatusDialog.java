/*
 * Dialog for renaming document statuses: it lists the statuses of one document category as
 * editable rows, then writes every row back and notifies the caller on save. onCreateView builds
 * one StatusItem per shown row and tags each edit field with its status id, and saveStatuses finds
 * the fields again through those tags, so both must use the same tag format. show is the entry
 * point and sets the callback and document type before the dialog appears.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.dialog.MessageDialog;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

import java.util.ArrayList;

public class StatusDialog extends MessageDialog {

	/**
	 * Set only by show; saveStatuses calls it without a null check, so the dialog must be opened
	 * through show.
	 */
	private StatusCallback  callback;
	private String					documentType;
	/**
	 * Filled in onCreateView in display order, one item per listed row.
	 */
	ArrayList<StatusItem> statusRows = new ArrayList<StatusItem>();

	public static void show(FragmentManager fransactionManager, String docType, StatusCallback reloadOnClose) {
		StatusDialog dialog = new StatusDialog();
		dialog.callback = reloadOnClose;
		dialog.documentType = docType;
		dialog.show(fransactionManager, "dialog_status");
	}

	/**
	 * Every listed status is written, changed or not; a field left blank falls back to the row's
	 * label text instead of saving an empty name.
	 */
	protected void saveStatuses() {
		for (StatusItem status : statusRows) {
			EditText editText;
			editText = (EditText) getView().findViewWithTag("status_"+status.id);
			String text = editText.getText().toString();
			if (AppUtils.isBlank(text)) text = status.originalLabel;
			ContentValues values = new ContentValues();
			values.put("_id", status.id);
			values.put("st_name", text);
			dataManager.updateStatus(store, status.id, values);
		}
		// The callback runs after all updates, so the caller sees the saved names.
		callback.onStatusSaved();
		dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.billing_fragment_status_list, null);

		// --- Prepare
		String dialogTitle = "";
		// Only invoice is recognised, selecting category 2 and the invoice title; any other type
		// queries category 0 with an empty title.
		int documentCategory = 0;
		if ("invoice".equals(documentType)) {
			documentCategory = 2;
			dialogTitle = getString(R.string.title_invoice_status);
		}

		// --- Title
		getDialog().setTitle(dialogTitle);

		// --- Build list
		Cursor c = dataManager.queryStatusesByCategory(store.getId(), documentCategory);

		if(c.moveToFirst()) {
			LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.block_list);

			// The loop moves by position over every row; moveToFirst above only guards the empty
			// case.
			for (int ii = 0; ii < c.getCount(); ii++) {
				c.moveToPosition(ii);
				long statusId = AppDatabase.getLongColumn(c, "_id");
				int statusType = AppDatabase.getIntColumn(c, "st_type");
				String statusName = AppDatabase.getStringColumn(c, "st_name");

				// Status types 5 and 6 are not listed
				if (statusType == 6 || statusType == 5){
					continue;
				}
				StatusItem status = new StatusItem(this, statusId, statusName);
				
				View row = inflater.inflate(R.layout.billing_list_item_status_edit, null);
				
				TextView label = (TextView)row.findViewById(R.id.field_label);
				TextView value = (TextView)row.findViewById(R.id.field_value);
				
				// Types 7 to 10 get a localized built-in label; other shown types keep the
				// layout's default label text.
				if (statusType == 7) label.setText(getString(R.string.title_status_draft));
				if (statusType == 10) label.setText(getString(R.string.title_status_fully_paid));
				if (statusType == 9) label.setText(getString(R.string.title_status_partially_paid));
				if (statusType == 8) label.setText(getString(R.string.title_status_pending_payment));
				
				value.setText(statusName);
				value.setTag("status_"+statusId);
				// The label, not the stored name, becomes the fallback used when the field is left
				// blank.
				status.originalLabel = label.getText().toString(); 
				
				statusRows.add(status);
				layout.addView(row);
			}
			c.close();
		}

		View view = rootView.findViewById(R.id.btn_save);
		view.setOnClickListener(new StatusSaveListener(this));

		view = rootView.findViewById(R.id.btn_cancel);
		view.setOnClickListener(new StatusCancelListener(this));

		return rootView;
	}

}
