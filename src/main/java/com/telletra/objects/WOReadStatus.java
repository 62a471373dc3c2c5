/*
 * Maps one row of the read_status table to fields: an item hash, its tab type and a status. Rows
 * are read and written through the shared database WrestlingOnline.db. get loads the row for a
 * hash into this object; insert, update and delete write this object's fields back; and the static
 * getReadType counts rows with status 1 for one tab type.
 */
package com.telletra.objects;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.telletra.WrestlingOnline;

/**
 * WOReadStatus class
 *
 */
public class WOReadStatus {
	public static final String TAG = "WOReadStatus";

	public String hash;
	public int type;
	public int status;

	public static final String DB_TABLE = "read_status";
	public static final String KEY_HASH = "hash";
	public static final String KEY_TYPE = "type";
	public static final String KEY_STATUS = "status";

	/**
	 * Constructor
	 */
	public WOReadStatus() {
		hash = "";
		type = 0;
		status = 0;
	}

	/**
	 * copyDB
	 */
	public boolean copyDB(Cursor cursor) {
		// Reads the cursor's current row; any exception while reading returns false with the
		// fields possibly partly filled.
		boolean ret = false;
		try {
			hash = cursor.getString(cursor.getColumnIndex(KEY_HASH));
			type = cursor.getInt(cursor.getColumnIndex(KEY_TYPE));
			status = cursor.getInt(cursor.getColumnIndex(KEY_STATUS));
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * getValues
	 */
	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put(KEY_HASH, hash);
		values.put(KEY_TYPE, type);
		values.put(KEY_STATUS, status);
		return values;
	}

	/**
	 * get
	 */
	public boolean get(String inHash) {
		boolean ret = false;

		Cursor mCursor = null;

		try {
			// The hash is bound as a query argument, not written into the SQL text.
			String pWhere = String
					.format(java.util.Locale.UK, "(%s = ?)", KEY_HASH);
			mCursor = WrestlingOnline.db.query(true, DB_TABLE, null, pWhere,
					new String[] { String.valueOf(inHash) },
					null, null, null, null);
			if (mCursor != null) {
				// Only the first matching row is copied; when there is no row, the fields keep
				// their old values and the result is false.
				if (mCursor.moveToFirst()) {
					if (copyDB(mCursor)) {
						ret = true;
					}
				}
			}
		} catch (Exception e) {
			// Errors return false, and the finally block still closes the cursor.
			return ret;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return ret;
	}

	/**
	 * insert
	 */
	public long insert() {
		// Returns the new row id, or -1 when SQLite rejects the insert.
		return WrestlingOnline.db.insert(DB_TABLE, null, getValues());
	}

	/**
	 * update
	 */
	public boolean update() {
		String pWhere = String.format(java.util.Locale.UK, "(%s = ?)", KEY_HASH);
		// Matches by hash, so every row sharing this hash takes this object's type and status.
		return WrestlingOnline.db.update(DB_TABLE, getValues(), pWhere,
				new String[] { String.valueOf(hash) }) > 0;
	}

	/**
	 * delete by hash
	 */
	public boolean delete() {
		String pWhere = String.format(java.util.Locale.UK, "(%s = ?)", KEY_HASH);
		return WrestlingOnline.db.delete(DB_TABLE, pWhere,
				new String[] { String.valueOf(hash) }) > 0;
	}

	/**
	 * deleteAll
	 */
	public boolean deleteAll() {
		// Clears every row; false means the table was already empty.
		return WrestlingOnline.db.delete(DB_TABLE, null, null) > 0;
	}

	/**
	 * getReadType 
	 */
	public static int getReadType(int inType) {
		int ret = 0;		
		Cursor mCursor = null;
		try {
			// Both numbers are formatted into the SQL text under a fixed locale; for inType 3 this
			// gives (type = 3 AND status = 1).
			String pWhere = String.format(java.util.Locale.UK,
					"(%s = %d AND %s = %d)", KEY_TYPE, inType,  KEY_STATUS, 1);
			mCursor = WrestlingOnline.db.query(true, DB_TABLE, null, pWhere, null,
					null, null, null, null);
			if (mCursor != null) {
				ret = mCursor.getCount();
			}			
		} catch (Exception e) {
			Log.i(TAG, "Exception: " + e.toString());
		} finally {
			if(mCursor != null) {
				mCursor.close();
			}
		}
		
		return ret;
	}
	
}
