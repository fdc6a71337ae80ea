/*
 * Builds and upgrades the app's SQLite database at schema version 3, and fills a new database with
 * one default company plus rows tied to its id. onCreate runs createAll, which creates every table
 * and the index and records the version. It then inserts the company, followed by its statuses, a
 * sample item, three message templates built by the static template getters, and imported note
 * templates. onUpgrade sends older databases through upgradeFrom, which runs the steps for the
 * stored version in order. The constructor's context supplies the strings, raw resources and
 * package name used throughout.
 */
package com.obtanor.atworkseries.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Payload;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.util.TemplateNotesImporter;

import java.io.IOException;
import java.util.Date;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Set by onUpgrade to record that an upgrade ran and from which stored version; onCreate
	 * leaves them at their defaults.
	 */
	boolean upgrading;
	int oldVersion;
	Context context;

	public DatabaseHelper(Context context) {		
		// The 3 here must match the number written by writeDbVersion and insertDbVersion;
		// SQLiteOpenHelper calls onUpgrade when the stored version is lower, for example 1 or 2.
		super(context, "app.db", null, 3);
		this.context = context;
	}
	
	/**
	 * Reads the three raw print-visit parts and joins them into one JSON string through a type-1
	 * Payload; if any read or the build throws, the trace is printed and an empty string is
	 * returned, which createAll then stores as the template text.
	 */
	public static String getPrintTemplate(Context context) {
		String jsonString = "";
		Payload p = new Payload();
		p.setType(1);
		try {
			String header = AppUtils.readStream(context
					.getResources().openRawResource(R.raw.tpl_print_visit_header));
			String line = AppUtils.readStream(context
					.getResources().openRawResource(R.raw.tpl_print_visit_line));
			String footer = AppUtils.readStream(context
					.getResources().openRawResource(R.raw.tpl_print_visit_footer));
			
			jsonString = p.buildHeaderJson(header, line, footer).toString();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return jsonString;
	}
	
	/**
	 * Same pattern as getPrintTemplate for type 2: two subjects from string resources and two
	 * bodies from raw files go to buildFullJson in subject, body, subject, body order, and any
	 * failure yields an empty string.
	 */
	public static String getEmailTemplate(Context context) {
		String jsonString = "";
		Payload p = new Payload();
		p.setType(2);
		try {
			String subject = context.getString(R.string.data_tpl_remind_visit_emailtitle);
			String subject2 = context.getString(R.string.data_tpl_visit_emailtitle);
			
			String body =  AppUtils.readStream(context
					.getResources().openRawResource(R.raw.tpl_reminder_email_visit));
			
			String body2 =  AppUtils.readStream(context
					.getResources().openRawResource(R.raw.tpl_email_visit_details));
			
			jsonString = p.buildFullJson(subject, body, subject2, body2).toString();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return jsonString;
		

	}
	
	/**
	 * Type-3 variant with two raw bodies and no subject; any failure yields an empty string.
	 */
	public static String getSmsTemplate(Context context) {
		String jsonString = "";
		Payload p = new Payload();
		p.setType(3);
		try {			
			String body =  AppUtils.readStream(context
					.getResources().openRawResource(R.raw.tpl_reminder_sms_visit));
			
			String body2 =  AppUtils.readStream(context
					.getResources().openRawResource(R.raw.tpl_sms_visit_details));
			
			jsonString = p.buildApVsJson(body, body2).toString();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return jsonString;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createAll(db);
	}
	
	/**
	 * Only IOException is caught here, so a failed read leaves the new database without notes;
	 * other exceptions propagate to the caller.
	 */
	private void importNotesTemplate(SQLiteDatabase db, long companyId) {
		try {
			TemplateNotesImporter.importNotes(context
					.getResources().openRawResource(R.raw.tpl_notes_template_list_), db, companyId);
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	private void createAll(SQLiteDatabase db) {
		db.execSQL(SqlSchema.CREATE_COMPANY);
		db.execSQL(SqlSchema.CREATE_PREFS);
		db.execSQL(SqlSchema.CREATE_STATUS);
		db.execSQL(SqlSchema.CREATE_TPL_PRINT);
		db.execSQL(SqlSchema.CREATE_ENTITY);
		db.execSQL(SqlSchema.CREATE_ITEM);
		db.execSQL(SqlSchema.CREATE_PROJECT);
		db.execSQL(SqlSchema.CREATE_TRANSACTION);
		db.execSQL(SqlSchema.CREATE_ATTACHMENT);
		db.execSQL(SqlSchema.CREATE_ACCOUNT);
		db.execSQL(SqlSchema.CREATE_TEMPLATE_NOTE);
		db.execSQL(SqlSchema.CREATE_PAYMENT);
		db.execSQL(SqlSchema.CREATE_TRANLINE);
		
		// The index and the version table come after the tables, and writeDbVersion needs the
		// version table to exist.
		db.execSQL(SqlSchema.CREATE_INDEX);
	    db.execSQL(SqlSchema.CREATE_DBVERSION); 
	    writeDbVersion(db);
		
		ContentValues cv = new ContentValues();
		cv.put("co_name", context.getString(R.string.data_sample_companyname));
		cv.put("co_isdefault", 1);	
		// The row id returned here is the company key for every row seeded below, so the company
		// must be inserted first; SQLiteDatabase.insert returns -1 on failure, and that value
		// would be passed on to those rows.
		long newCompanyId = db.insert("company", null, cv);		
		
		cv.clear();

		// Category 1 statuses: each row holds a label, a type code from 1 to 3, and the text of a
		// color resource turned into a string.
		String[][] statuses = {
				{context.getString(R.string.data_label_project_status_pending), "1", context.getResources().getText(R.color.android_ltgreen)+""},
				{context.getString(R.string.data_label_project_status_finished), "2", context.getResources().getText(R.color.android_ltblue)+""},
				{context.getString(R.string.data_label_project_status_canceled), "3", context.getResources().getText(R.color.ltgray)+""}
		};
		
		for (int i = 0; i < statuses.length; i++) {
			String rec[] = statuses[i];
			
			// The same ContentValues is reused without clearing, which works because all five keys
			// are overwritten on each pass.
			cv.put("st_cat", 1);
			cv.put("st_name", rec[0]);
			cv.put("st_type", rec[1]);
			cv.put("st_color", rec[2]);
			cv.put("st_co", newCompanyId);		
			
			db.insert("status", null, cv);			
		}
		
		/*
		 * Category 2 statuses
		 */
		insertInvoiceStatuses(db, newCompanyId);
		
		insertSampleItem(db, newCompanyId);

		cv.clear();
		
		// Type codes 1, 2 and 3 match the Payload types set in getPrintTemplate, getEmailTemplate
		// and getSmsTemplate, so each tpl_print row pairs its type with the JSON built for that
		// type.
		String[][] printTemplates = {
				{context.getString(R.string.data_tpl_print_print_title), "1", getPrintTemplate(context)},
				{context.getString(R.string.data_tpl_print_email_title), "2", getEmailTemplate(context)},
				{context.getString(R.string.data_tpl_print_sms_title), "3", getSmsTemplate(context)},
		};
		
		for (int i = 0; i < printTemplates.length; i++) {
			String rec[] = printTemplates[i];
			cv.put("tp_co_id", newCompanyId);
			cv.put("tp_name", rec[0]);
			cv.put("tp_type", rec[1]);
			cv.put("tp_text", rec[2]);
			
			db.insert("tpl_print", null, cv);			
		}

		importNotesTemplate(db, newCompanyId);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgrading = true;
		this.oldVersion = oldVersion;

		// cascade through the updates based on the old version
		upgradeFrom(db, oldVersion);
	}

	/**
	 * Applies the upgrade steps needed from the given old database version.
	 */
	private void upgradeFrom(SQLiteDatabase database, int oldVersion) {
		// Each case runs every step from its version up to 3: from 1, migrateToV2 and then
		// addProjectCategory; from 2, only addProjectCategory. Any other old version matches no
		// case and changes nothing.
		switch (oldVersion) {
			case 1:
				migrateToV2(database);
				addProjectCategory(database);
				break;
			case 2:
				addProjectCategory(database);
				break;
		}
	}

	/**
	 * Called from createAll, where the version table has just been created empty, so a plain
	 * insert adds the single row.
	 */
	private void writeDbVersion(SQLiteDatabase database) {
		String packageName = context.getApplicationContext().getApplicationInfo()
				.packageName;
		ContentValues cv = new ContentValues();
		cv.put("code", packageName);
		cv.put("no", 3);
		database.insert("dbversion", null, cv);
	}

	/**
	 * Writes the version at upgrade time whether or not the version table exists. If the probe
	 * query throws, control goes to the catch, which creates the table and inserts the row.
	 * Otherwise every existing row is updated to this package name and version 3. A failure inside
	 * the catch is swallowed.
	 */
	private void insertDbVersion(SQLiteDatabase database) {
		String packageName = context.getApplicationContext().getApplicationInfo()
				.packageName;

		ContentValues cv = new ContentValues();
		cv.put("code", packageName);
		cv.put("no", 3);

		try {
			// fails when the version table does not exist yet
			database.query("dbversion",
					new String[] { "_id" }, null, null, null, null,
					null).close();
			database.update("dbversion", cv, null,
					null);
		}
		catch (Exception ex) {
			try {
				database.execSQL(SqlSchema.CREATE_DBVERSION);
				database.insert("dbversion", null, cv);
			}
			catch (Exception ex1) {
			}
		}
	}
	
	private void migrateToV2(SQLiteDatabase db) {
		// Wrapped because the version table may already exist, in which case the create statement
		// throws and the step is skipped.
		try {
			db.execSQL(SqlSchema.CREATE_DBVERSION);
		}
		catch (Exception ex) {
			// ignore
		}
		insertDbVersion(db);
		// add company locale column
		db.execSQL("ALTER TABLE company ADD COLUMN co_locale text;");
		
		// Tables introduced with version 2 are created here, followed by the index.
		db.execSQL(SqlSchema.CREATE_ACCOUNT);
		db.execSQL(SqlSchema.CREATE_TEMPLATE_NOTE);
		db.execSQL(SqlSchema.CREATE_PAYMENT);
		db.execSQL(SqlSchema.CREATE_TRANLINE);
		
		db.execSQL(SqlSchema.CREATE_INDEX);
		
		// Seed rows go to the company found by CompanyLookup, matching what createAll inserts for
		// a new company.
		long companyId = CompanyLookup.lookupCompanyId(db);
		
		insertSampleItem(db, companyId);
		
		insertInvoiceStatuses(db, companyId);
		
		// Copies each existing entity into the acct table, one acct row per entity with its name,
		// company id, entity id and creation date; three entities give three inserted rows.
		Cursor c = db.query("entity", new String[] {
				"_id", "en_co_id", "en_name", "dc"}, 
				null, null, null, null, null);
		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);

			long enId = AppDatabase.getLongColumn(c, "_id");
			long coId = AppDatabase.getLongColumn(c, "en_co_id");
			String enName = AppDatabase.getStringColumn(c, "en_name");
			String dc = AppDatabase.getStringColumn(c, "dc");
			
			ContentValues cv = new ContentValues();
			cv.put("acctt_name", enName);
			cv.put("acct_co_id", coId);
			cv.put("acctt_ent_id", enId);
			cv.put("acctt_date", dc);
			
			db.insert("acct", null, cv);
		}
		c.close();
		
		
	}
	
	/**
	 * Inserts one item named by a string resource with retail price 50; the creation and
	 * last-update columns dc and lu both get the same formatted timestamp.
	 */
	private void insertSampleItem(SQLiteDatabase db, long companyId) {
		Date now = new Date();
		String date = AppUtils.formatDateTime(now);
		
		ContentValues cv = new ContentValues();
		
		cv.put("i_name", context.getString(R.string.data_item_sample_fee));
		cv.put("i_co_id", companyId);
		cv.put("i_retailprice", 50);
		
		//common columns
		cv.put("dc", date);
		cv.put("lu", date);
		
		db.insert("item", null, cv);
	}
	
	/**
	 * Category 2 statuses carry type codes 5 to 10 and no color, and the values are cleared on
	 * each pass before the row's keys are set.
	 */
	private void insertInvoiceStatuses(SQLiteDatabase db, long companyId) {
		
		// category 2 statuses
		String[][] type2statuses = {
				{context.getString(R.string.title_status_void), "6"},
				{context.getString(R.string.title_status_closed), "5"},
				{context.getString(R.string.title_status_draft), "7"},
				{context.getString(R.string.title_status_pending_payment), "8"},
				{context.getString(R.string.title_status_partially_paid), "9"},
				{context.getString(R.string.title_status_fully_paid), "10"}
		};
		
		ContentValues cv = new ContentValues();

		for (int i = 0; i < type2statuses.length; i++) {
			String rec[] = type2statuses[i];
			cv.clear();
			cv.put("st_cat", 2);
			cv.put("st_name", rec[0]);
			cv.put("st_type", rec[1]);
			cv.put("st_co", companyId);
			
			db.insert("status", null, cv);
		}		
		
	}
	
	/**
	 * Records version 3 before adding the pr_cat column to project; both upgrade paths in
	 * upgradeFrom end with this step.
	 */
	private void addProjectCategory(SQLiteDatabase database) {
		insertDbVersion(database);
		database.execSQL("ALTER TABLE project ADD COLUMN pr_cat text;");
	}
	

}
