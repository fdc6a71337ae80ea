/*
 * Handles a pick from the title field's suggestion dropdown. It reads the chosen cursor row, tags
 * the field with the item's id and name, sets the text again so the watcher sees the new tags, and
 * fills whichever related fields are present. The watcher saves the id while the text matches the
 * tagged name, and the typed text otherwise.
 */
package com.obtanor.atworkseries.ui.autocomplete;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;

class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
	
	/**
	 * The title field; its adapter supplies the cursor row read on each pick.
	 */
	private final AutoCompleteTextView field;
	/**
	 * Receives the picked row's price; bind passes the retail price field here.
	 */
	private final EditText nameField;
	/**
	 * Receives the picked row's tax rate; bind passes the tax rate field here.
	 */
	private final EditText priceField;
	private final EditText descriptionField;
	
	SuggestionItemClickListener(
			AutoCompleteTextView field, 
			EditText nameField, 
			EditText priceField, 
			EditText descriptionField){
		this.field = field;
		this.nameField = nameField;
		this.priceField = priceField;
		this.descriptionField = descriptionField;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {

		// Get the cursor, positioned to the corresponding row in the result set
		Cursor cursor = (Cursor) field.getAdapter().getItem(position);
		
		// These column names (_id, title, price, taxrate, description) are the dropdown cursor's,
		// not the i_ columns that bind reads.
		Long itemId = AppDatabase.getLongColumn(cursor, "_id");
		
		String title = AppDatabase.getStringColumn(cursor, "title");
		String price = AppDatabase.getStringColumn(cursor, "price");
		String taxRate = AppDatabase.getStringColumn(cursor, "taxrate");
		String description = AppDatabase.getStringColumn(cursor, "description");
		
		field.setTag(R.id.tag_id, itemId);
		field.setTag(R.id.tag_name, title);
		// Set the text again so the watcher sees it together with the tags above.
		field.setText(field.getText().toString(), false);

		//Move cursor to end of string
		int length = field.getText().length();
		field.setSelection(length);
		
		// Each related field is optional, and a null one is skipped.
		if (nameField != null){
			nameField.setText(price);
		}
		if (priceField != null){
			priceField.setText(taxRate);
		}
		if (descriptionField != null){
			descriptionField.setText(description);
		}
		
	}
}
