/*
 * Edits the five tab labels. The form is filled from store preferences under the keys lc, lcs,
 * ln1, ln2 and ln3, with string resources as defaults. Saving asks for confirmation through
 * ConfirmLabelsDialog, which calls saveLabels. saveLabels rejects any blank label, and otherwise
 * writes all five preferences for the current store and opens the home screen.
 */
package com.obtanor.atworkseries.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obtanor.atworkseries.dialog.ConfirmDialog;
import com.obtanor.atworkseries.dialog.MessageDialog;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.AppUtils;

public class LabelsEditDialog extends MessageDialog
{
	/**
	 * True only when created through show. It is not kept in saved state, so a recreated or
	 * embedded fragment has it false.
	 */
	private boolean showAsDialog;
	private EditText labelCustomerField;
	private EditText labelCustomersField;
	private EditText labelNotes1Field;
	private EditText labelNotes2Field;
	private EditText labelNotes3Field;

	/**
	 * Sets showAsDialog before showing so that onCreate turns dialog mode on.
	 */
	public static void show(FragmentManager fm, TabLabelsListener listener)
	{
		LabelsEditDialog dialog = new LabelsEditDialog();
		dialog.showAsDialog = true;
		dialog.show(fm, "labels_dialog");
	}

	protected void confirmSave()
	{
		// The prompt text goes in the arguments bundle under the key msg.
		ConfirmDialog dlg = new ConfirmLabelsDialog(this);
		Bundle args = new Bundle();
		args.putString("msg", getString(R.string.msg_confirm_change_tab_labels));
		dlg.setArguments(args);
		dlg.show(getFragmentManager(), "confirm");
	}

	protected void saveLabels()
	{
		// Gather all info
		String label_customer = labelCustomerField.getText().toString();
		String label_customers = labelCustomersField.getText().toString();
		String label_notes1 = labelNotes1Field.getText().toString();
		String label_notes2 = labelNotes2Field.getText().toString();
		String label_notes3 = labelNotes3Field.getText().toString();

		// All five labels are required, so a single blank field blocks saving any of them.
		if (AppUtils.isBlank(label_customer) || AppUtils.isBlank(label_customers)
			|| AppUtils.isBlank(label_notes1) || AppUtils.isBlank(label_notes2)
			|| AppUtils.isBlank(label_notes3)) {
			showMessage("All labels are required and cannot be blank");
		}
		else {
			// Save all preferences
			dataManager.saveCompanyPreference(store.getId(), "lc", label_customer);
			dataManager.saveCompanyPreference(store.getId(), "lcs", label_customers);
			dataManager.saveCompanyPreference(store.getId(), "ln1", label_notes1);
			dataManager.saveCompanyPreference(store.getId(), "ln2", label_notes2);
			dataManager.saveCompanyPreference(store.getId(), "ln3", label_notes3);

			// Go back home
			ActivityLauncher.openHome(getActivity());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Dialog mode and the options menu exclude each other: as a dialog there is no menu, and
		// when embedded there is one.
		setHasOptionsMenu(!showAsDialog);
		setShowsDialog(showAsDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// getDialog returns null when the fragment is embedded, so the title is only set in dialog
		// mode.
		if (getDialog() != null) {
			getDialog().setTitle("Change tab labels");
		}

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_standard_labels, null);
		labelCustomerField = (EditText) v.findViewById(R.id.label_customer);
		labelCustomersField = (EditText) v.findViewById(R.id.label_customers);
		labelNotes1Field = (EditText) v.findViewById(R.id.label_notes_1);
		labelNotes2Field = (EditText) v.findViewById(R.id.label_notes_2);
		labelNotes3Field = (EditText) v.findViewById(R.id.label_notes_3);

		// Fill in existing
		labelCustomerField.setText(store.getPreference("lc",
			getString(R.string.data_label_customer)));
		labelCustomersField.setText(store
			.getPreference("lcs", getString(R.string.title_customers)));
		labelNotes1Field.setText(store.getPreference("ln1",
			getString(R.string.data_label_project_text_1)));
		labelNotes2Field.setText(store.getPreference("ln2",
			getString(R.string.data_label_project_text_2)));
		labelNotes3Field.setText(store.getPreference("ln3",
			getString(R.string.data_label_project_text_3)));

		// Setup buttons
		Button button;
		button = (Button) v.findViewById(R.id.btn_save);
		button.setOnClickListener(new SaveLabelsListener(this));
		button = (Button) v.findViewById(R.id.btn_cancel);
		button.setOnClickListener(new CancelLabelsListener(this));

		return v;
	}
}
