package com.ralsario.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralsario.db.RalsaRioDatabase;
import com.ralsario.models.Profile;

/**
 * Keeps the user profile in the User table, matching rows by mobile.
 */
public class UserDBUtil {

	private static UserDBUtil instanse = null;
	private Context context;

	public UserDBUtil(Context context) {
		this.context = context;
	}

	public static UserDBUtil getinstanse(Context context) {
		if (instanse == null) {
			instanse = new UserDBUtil(context);
		}
		return instanse;
	}

	/**
	 * Upsert. Rows whose mobile equals pfile.mobile are updated; otherwise a new row is inserted.
	 * A non-null mobile is passed as a bound argument, so quotes in it cannot change the SQL.
	 */
	public void insertOrUpdataUser(Profile pfile) {
		ContentValues values = new ContentValues();
		values.put(com.ralsario.db.model.User.mobile, pfile.mobile);
		values.put(com.ralsario.db.model.User.userName, pfile.name);
		values.put(com.ralsario.db.model.User.Balance, pfile.Balance);
		values.put(com.ralsario.db.model.User.BalancePayment, pfile.BalancePayment);
		values.put(com.ralsario.db.model.User.gender, pfile.gender);
		values.put(com.ralsario.db.model.User.PaymentNotifyAmount, pfile.PaymentNotifyAmount);
		values.put(com.ralsario.db.model.User.Point, pfile.PointTotal);
		
		RalsaRioDatabase databaseHelper = RalsaRioDatabase.getinstanse(context);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// a null mobile matches no row, so it still falls through to insert
		String where = pfile.mobile == null ? com.ralsario.db.model.User.mobile + "=NULL"
				: com.ralsario.db.model.User.mobile + "=?";
		String[] whereArgs = pfile.mobile == null ? null : new String[] { pfile.mobile };
		Cursor c = db.query(com.ralsario.db.model.User.tableName, null, where,
				whereArgs, null, null, null);
		if (c != null && c.getCount() > 0) {
			db.update(com.ralsario.db.model.User.tableName, values, where,
					whereArgs);
		} else {
			db.insert(com.ralsario.db.model.User.tableName, null, values);
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}
	
	/**
	 * Walks every row and returns the last one the cursor visits. Returns null when the table is
	 * empty.
	 */
	public Profile getProfile() {
		Profile profile = null;
		RalsaRioDatabase databaseHelper = RalsaRioDatabase.getinstanse(context);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		Cursor c = db.query(com.ralsario.db.model.User.tableName, null, null, null, null,
				null, null);
		if (c != null) {
			while (c.moveToNext()) {
				profile = new Profile();
				profile.mobile = c.getString(c
						.getColumnIndexOrThrow(com.ralsario.db.model.User.mobile));
				profile.name = c.getString(c
						.getColumnIndexOrThrow(com.ralsario.db.model.User.userName));
				// These numbers come from TEXT columns, which SQLite converts on read. A null or
				// non-numeric value reads as 0.
				profile.Balance = c.getInt(c
						.getColumnIndexOrThrow(com.ralsario.db.model.User.Balance));
				profile.BalancePayment = c.getInt(c
						.getColumnIndexOrThrow(com.ralsario.db.model.User.BalancePayment));
				profile.gender = c.getInt(c
						.getColumnIndexOrThrow(com.ralsario.db.model.User.gender));
				// PaymentNotifyAmount is read as a long, while the other numbers are read as int.
				profile.PaymentNotifyAmount = c.getLong(c
						.getColumnIndexOrThrow(com.ralsario.db.model.User.PaymentNotifyAmount));
				profile.PointTotal = c.getInt(c
						.getColumnIndexOrThrow(com.ralsario.db.model.User.Point));
			}
			if (!c.isClosed()) {
				c.close();
			}
		}
		return profile;
	}
	
}
