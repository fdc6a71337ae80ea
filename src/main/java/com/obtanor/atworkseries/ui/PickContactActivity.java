package com.obtanor.atworkseries.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.obtanor.atworkseries.BaseActivity;
import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.model.Customer;

import java.util.ArrayList;

/**
 * Screen that asks for a device contact and imports it, unless a matching entity is
 * already stored.
 */
public class PickContactActivity extends BaseActivity {
	/**
	 * Imports the selected contact into the database if no matching entity exists yet.
	 *
	 * @param data - an intent containing the user selected mobile contact.
	 *
	 */
	private void saveContactResult(Intent data) {
		// The result is set even when nothing is imported. The caller then gets RESULT_OK with no
		// "_id" if importContact returned null; a stored match returns the first match's id.
		Intent intent = new Intent();
		// check if contact details are already existing
		ArrayList<Customer> customers = readContactDetails(data);
		// A single matching stored entity is enough to skip the import.
		if (customers.isEmpty()) {
			// import new contact
			Long entityId = session.importContact(appSettings, data);
			if (entityId != null) {
				intent.putExtra("_id", entityId);
			}
		} else {
			intent.putExtra("_id", customers.get(0).getId());
		}
		
		setResult(RESULT_OK, intent);
	}
	
	/**
	 * Returns the stored entities matching the picked contact's name, first email and first phone.
	 * Returns an empty list when result is null.
	 */
	private ArrayList<Customer> readContactDetails(Intent result) {
		ArrayList<Customer> customers = new ArrayList<Customer>();
		if (result != null) {
			long id;
			// These stay empty when the contact row, email row or phone row is missing, and are
			// passed to the match that way.
			String name = "";
			String email = "";
			String phone = "";
			ContentResolver cr = getContentResolver();
			Uri contactUri = result.getData();
			Cursor c = getContentResolver().query(contactUri, null, null, null, null);
			// Only the first row of the picked contact is read.
			if (c.moveToFirst()) {
				id = c.getLong(c.getColumnIndex(ContactsContract.Contacts._ID));
				name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// email
				Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Email.DATA},
						ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{String.valueOf(id)}, null);
				// When a contact has several emails, only the first row returned is used; the same
				// holds for phones below.
				if (cursor.moveToFirst()) {
					email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				}
				if (cursor != null) {
					cursor.close();
				}
				// phone
				cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{String.valueOf(id)}, null);
				if (cursor.moveToFirst()) {
					phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			c.close();
			// find stored entities that match this contact
			Cursor cy = session.queryEntitiesByContact(appSettings.getCompanyId(), name, email, phone);
			// moveToFirst skips the loop on an empty cursor; the index loop then visits every row
			// from 0.
			if (cy.moveToFirst()) {
				for (int i = 0; i < cy.getCount(); i++) {
					cy.moveToPosition(i);
					
					long id1 = AppDatabase.getLongColumn(cy, "_id");
					String name1 = AppDatabase.getStringColumn(cy, "en_name");
					String email1 = AppDatabase.getStringColumn(cy, "en_email");
					String mobile1 = AppDatabase.getStringColumn(cy, "en_phone1");
					String landline1 = AppDatabase.getStringColumn(cy, "en_phone2");
					Customer customer = new Customer(id1, name1, email1);
					customer.setPhone1(mobile1);
					customer.setPhone2(landline1);
					customers.add(customer);
				}
			}
			cy.close();
		}
		
		return customers;
	}
	
	/**
	 * On intent result, if result is OK, import the contact when it is not stored yet.
	 * If result is not OK, do nothing.
	 * In any case, finish contact retrieval.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or null data finishes without setResult, so the caller sees the default
		// RESULT_CANCELED.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				saveContactResult(data);
			}
		}
		
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		screenName = "contact pick";
		super.onCreate(savedInstanceState);
		Intent pickIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		// onActivityResult does not check this request code.
		if (savedInstanceState == null) {
			startActivityForResult(pickIntent, 1);
		}
	}
}
