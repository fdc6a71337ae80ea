package com.obtanor.atworkseries.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Finds the company during an upgrade, when only the helper's own database handle may be used.
 */
public class CompanyLookup {

	/**
	 * Returns the first company flagged as default, or 0 when none is flagged.
	 */
	public static long lookupCompanyId(SQLiteDatabase db) {
		Cursor c = db.query("company", new String[] { "_id" },
				"co_isdefault=?", new String[] { "1" }, null, null, "_id asc");
		long companyId = c.moveToFirst() ? AppDatabase.getLongColumn(c, "_id") : 0L;
		c.close();
		return companyId;
	}
}
