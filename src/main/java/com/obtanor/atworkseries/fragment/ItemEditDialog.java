/*
 * Creates or edits one item record in a dialog. The static show method sets the id, the preset
 * name and the listener, and the lifecycle methods build the form, fill it from the database and
 * keep the id across recreation. An id above zero means edit mode: edit title, visible delete
 * button, and an update on save. Otherwise, saving inserts a row and adopts the new id. Save and
 * delete report to the ItemEditListener and then dismiss, and the package's click handlers call
 * back into saveItem, confirmDelete, updateTaxableVisibility and updateMoreButton.
 */
package com.obtanor.atworkseries.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.dialog.ConfirmDialog;
import com.obtanor.atworkseries.dialog.MessageDialog;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

public class ItemEditDialog extends MessageDialog
{
	private EditText nameField;
	private EditText descriptionField;
	private EditText priceField;
	private EditText codeField;
	private EditText taxRateField;
	private ToggleButton taxableToggle;

	/**
	 * Zero or less means a new item. A positive value is the row id and switches the form to edit
	 * mode.
	 */
	private long itemId;
	/**
	 * Preset text for the name field, written before any stored row is loaded and overwritten if
	 * one is found.
	 */
	private String itemName;
	/**
	 * May be null. It is notified after save or delete, and it is not kept in saved state, so
	 * after recreation it is null.
	 */
	ItemEditListener listener;

	/**
	 * Fields are set directly on the instance. onCreate later restores only itemId and itemName
	 * from saved state.
	 */
	public static void show(FragmentManager fm, long itemId, String itemName, ItemEditListener listener)
	{
		ItemEditDialog dialog = new ItemEditDialog();
		dialog.listener = listener;
		dialog.itemId = itemId;
		dialog.itemName = itemName;
		dialog.show(fm, "item_edit");
	}

	/**
	 * Shows the tax rate field only while the toggle is checked. It also forces block_more open
	 * and relabels the more button to match.
	 */
	final void updateTaxableVisibility()
	{
		taxRateField.setVisibility((taxableToggle.isChecked() ? View.VISIBLE : View.GONE));
		View blockMore = getView().findViewById(R.id.block_more);
		blockMore.setVisibility(View.VISIBLE);
		updateMoreButton();
	}

	/**
	 * Derives the label from the block's current state: visible gives the less title, while gone
	 * or invisible gives the more title.
	 */
	final void updateMoreButton()
	{
		View blockMore = getView().findViewById(R.id.block_more);
		Button btnMore = (Button) getView().findViewById(R.id.btn_more);
		boolean show = blockMore.getVisibility() == View.VISIBLE;
		btnMore.setText(show ? getString(R.string.title_less) : getString(R.string.title_more));
	}

	/**
	 * Reached from DeleteConfirmDialog after the user confirms. It deletes the row, passes the
	 * same id to the listener, then closes.
	 */
	final void deleteItem()
	{
		dataManager.deleteItem(store, itemId);
		if (listener != null) {
			listener.onItemDeleted(itemId);
		}
		dismiss();
	}

	protected void confirmDelete()
	{
		// The prompt text goes in the arguments bundle under the key msg.
		ConfirmDialog dlg = new DeleteConfirmDialog(this);
		Bundle args = new Bundle();
		args.putString("msg", getString(R.string.msg_confirm_delete_item));
		dlg.setArguments(args);
		dlg.show(getFragmentManager(), "confirm_delete");
	}

	/**
	 * A blank name shows a message and leaves the dialog open. Otherwise the form values are
	 * written and the dialog closes.
	 */
	protected void saveItem()
	{
		// Gather all info
		String code = codeField.getText().toString();
		String name = nameField.getText().toString();
		String description = descriptionField.getText().toString();
		// Price and rate are converted with AppUtils.editableToDouble. The price is stored through
		// formatPrecise, the rate as a plain double.
		double price = AppUtils.editableToDouble(priceField.getText());
		double rate = AppUtils.editableToDouble(taxRateField.getText());

		// Validate
		if (AppUtils.isBlank(name)) {
			showMessage("\"Name of service (or product)\" is required");
		}
		else {
			// Save it
			ContentValues values = new ContentValues();
			values.put("i_co_id", store.getId());
			values.put("i_name", name);
			values.put("i_code", code);
			values.put("i_description", description);
			values.put("i_retailprice", AppUtils.formatPrecise(price));
			// The taxable flag is stored as 1 when checked and 0 when not.
			values.put("i_istaxable", (taxableToggle.isChecked() ? 1 : 0));
			values.put("i_taxrate", rate);
			// An existing row is updated by id. For a new item the id returned by insertItem
			// replaces the 0, so the listener receives the real id.
			if (itemId > 0) {
				values.put("_id", itemId);
				dataManager.updateItem(itemId, values);
			}
			else {
				itemId = dataManager.insertItem(store, values);
			}

			// Close
			if (listener != null) {
				listener.onItemSaved(itemId);
			}
			dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// On first creation show has already set the fields. After recreation they come back from
		// the bundle written in onSaveInstanceState.
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			itemId = savedInstanceState.getLong("itemId");
			itemName = savedInstanceState.getString("itemName");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		String title_add = getString(R.string.title_add_item);
		String title_edit = getString(R.string.title_edit_item);
		// For example, itemId 0 gives the add title and hides delete, while itemId 7 gives the
		// edit title and shows it.
		String title = (itemId > 0 ? title_edit : title_add);
		getDialog().setTitle(title);

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.billing_fragment_item_edit, null);
		nameField = (EditText) v.findViewById(R.id.item_name);
		descriptionField = (EditText) v.findViewById(R.id.item_description);
		priceField = (EditText) v.findViewById(R.id.item_price);
		codeField = (EditText) v.findViewById(R.id.item_code);
		taxRateField = (EditText) v.findViewById(R.id.item_taxrate);
		taxableToggle = (ToggleButton) v.findViewById(R.id.item_is_taxable);

		taxableToggle.setOnClickListener(new TaxableToggleListener(this));

		// Setup buttons
		Button button;
		button = (Button) v.findViewById(R.id.btn_save);
		button.setOnClickListener(new SaveItemListener(this));
		button = (Button) v.findViewById(R.id.btn_cancel);
		button.setOnClickListener(new CancelItemListener(this));
		button = (Button) v.findViewById(R.id.btn_more);
		button.setOnClickListener(new MoreToggleListener(this));

		View deleteButton = v.findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(new DeleteItemListener(this));
		// Delete only makes sense for a stored row, so the button is hidden unless itemId is
		// positive.
		deleteButton.setVisibility((itemId > 0 ? View.VISIBLE : View.GONE));

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Keys must match the ones read in onCreate.
		outState.putLong("itemId", itemId);
		outState.putString("itemName", itemName);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Runs after onCreateView, so all field references are set here.
		super.onViewCreated(view, savedInstanceState);

		nameField.setText(itemName);

		// Load item values
		Cursor c = dataManager.queryItem(itemId);
		if (c.moveToFirst()) {
			String name = AppDatabase.getStringColumn(c, "i_name");
			String code = AppDatabase.getStringColumn(c, "i_code");
			String desc = AppDatabase.getStringColumn(c, "i_description");
			String taxrate = AppDatabase.getStringColumn(c, "i_taxrate");
			String price_str = AppDatabase.getStringColumn(c, "i_retailprice");
			boolean isTaxable = AppDatabase.getBooleanColumn(c, "i_istaxable");

			// Format the stored vals
			price_str = (AppUtils.isNotBlank(price_str) ? AppUtils.formatMoney(Double
				.valueOf(price_str)) : "");
			taxrate = (AppUtils.isNotBlank(taxrate) ? AppUtils.formatNumber(Double
				.valueOf(taxrate)) : "");

			nameField.setText(name);
			codeField.setText(code);
			priceField.setText(price_str);
			taxRateField.setText(taxrate);
			taxableToggle.setChecked(isTaxable);
			descriptionField.setText(desc);

			// Matches the rate field to the loaded toggle, which also opens block_more.
			updateTaxableVisibility();
		}
		c.close();

		// When a name is already filled in, focus starts on the price field.
		if (AppUtils.isNotBlank(nameField.getText().toString())) {
			priceField.requestFocus();
		}
	}
}
