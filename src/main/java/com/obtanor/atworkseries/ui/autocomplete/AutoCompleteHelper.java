/*
 * Sets up an item title field with autocomplete. It adds a click listener that fills related
 * fields from a picked suggestion, a text watcher that saves every edit under the entityName
 * setting, and a dropdown adapter over the database. When nameValue holds a positive id, it also
 * fills the fields from that item first.
 */
package com.obtanor.atworkseries.ui.autocomplete;

import android.content.Context;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.database.adapter.TitleDropdownAdapter;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.CompanyInfo;
import com.obtanor.atworkseries.util.AppUtils;

public class AutoCompleteHelper {

	public static void bind(
			AppDatabase db,
			CompanyInfo ci,
			Context context,
			String entityName,
			String nameValue,
			AutoCompleteTextView fieldTitle,
			EditText fieldRetailPrice,
			EditText fieldDescription,
			EditText fieldTaxRate){
		
		// Passed in the order price, tax rate, description, which matches the listener's slots
		// that receive price, tax rate and description.
		fieldTitle.setOnItemClickListener(new SuggestionItemClickListener(fieldTitle, fieldRetailPrice, fieldTaxRate, fieldDescription));

		fieldTitle.addTextChangedListener(new SuggestionTextWatcher(fieldTitle, entityName, db, ci));

		// Only a value that parseLong reads as above zero is treated as an item id; otherwise
		// nameValue is shown as typed text.
		if (AppUtils.parseLong(nameValue) > 0L) {
			
			Long itemId = Long.valueOf(nameValue);
			
			Cursor cursor = db.queryItem(itemId);
			
			// If no row exists for the id, the fields and tags stay untouched, though the cursor
			// is still closed below.
			if (cursor.moveToFirst()) {
				String title = AppDatabase.getStringColumn(cursor, "i_name");
				String description = AppDatabase.getStringColumn(cursor, "i_description");
				String price = AppDatabase.getStringColumn(cursor, "i_retailprice");
				String taxRate = AppDatabase.getStringColumn(cursor, "i_taxrate");

				// Tags are set before setText because setText fires the watcher added above, which
				// reads these tags to decide between saving the id and saving the text.
				fieldTitle.setTag(R.id.tag_id, itemId);
				fieldTitle.setTag(R.id.tag_name, title);
				
				fieldTitle.setText(title);
				
				if (fieldRetailPrice != null){
					fieldRetailPrice.setText(price);
				}
				if (fieldTaxRate != null){
					fieldTaxRate.setText(taxRate);
				}
				if (fieldDescription != null){
					fieldDescription.setText(description);
				}
			}
			cursor.close();
		} else {
			// An id of 0 makes the watcher save the typed text rather than an id. These tags are
			// likewise set before setText fires the watcher.
			fieldTitle.setTag(R.id.tag_name, "");
			fieldTitle.setTag(R.id.tag_id, 0l);

			fieldTitle.setText(nameValue);
		}
        
        fieldTitle.setAdapter(TitleDropdownAdapter.create(context, ci, db));
        
        //Set AutoCompleteTextView min digits to start
        fieldTitle.setThreshold(1);
	}
}
