/*
 * Saves a Profile's contact, balance and point values to the User table and loads a Profile back.
 * insertOrUpdataUser updates rows with the same mobile or inserts a new one. getProfile builds a
 * Profile from the table's rows. Both methods reach the database through the shared
 * RalsaRioDatabase helper, and one UserDBUtil is shared through getinstanse.
 */
package com.ralsario.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralsario.db.RalsaRioDatabase;
import com.ralsario.models.Profile;

public class UserDBUtil {

	/**
	 * Built by the first getinstanse call, which keeps that caller's context.
	 */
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
	 * Upsert. Rows whose mobile equals pfile.PersonalInformation.Mobile are updated; otherwise a new row is inserted.
	 * A non-null mobile is passed as a bound argument, so quotes in it cannot change the SQL.
	 */
	public void insertOrUpdataUser(Profile pfile) {
		// pfile.PersonalInformation is read here before any check, so it must not be null. Numbers
		// put here are stored as text because every column has TEXT affinity.
		ContentValues values = new ContentValues();
		values.put(com.ralsario.db.model.User.mobile, pfile.PersonalInformation.Mobile);
		values.put(com.ralsario.db.model.User.userName, pfile.PersonalInformation.Name);
		values.put(com.ralsario.db.model.User.Balance, pfile.Balance);
		values.put(com.ralsario.db.model.User.BalancePayment, pfile.BalancePayment);
		values.put(com.ralsario.db.model.User.gender, pfile.PersonalInformation.Gender);
		values.put(com.ralsario.db.model.User.PaymentNotifyAmount, pfile.PaymentNotifyAmount);
		values.put(com.ralsario.db.model.User.Point, pfile.Point);
		
		RalsaRioDatabase databaseHelper = RalsaRioDatabase.getinstanse(context);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// a null mobile matches no row, so it still falls through to insert
		String where = pfile.PersonalInformation.Mobile == null ? com.ralsario.db.model.User.mobile + "=NULL"
				: com.ralsario.db.model.User.mobile + "=?";
		String[] whereArgs = pfile.PersonalInformation.Mobile == null ? null : new String[] { pfile.PersonalInformation.Mobile };
		Cursor c = db.query(com.ralsario.db.model.User.tableName, null, where,
				whereArgs, null, null, null);
		// With a null mobile the count is always 0, so every such call adds another row instead of
		// replacing one.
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
	 * Walks every row, but each pass replaces profile, so only the last row the cursor gives is
	 * returned, and with no ORDER BY the query does not fix which row that is. Returns null when
	 * the table is empty.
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
				profile.PersonalInformation.Mobile = c.getString(c
						.getColumnIndexOrThrow(com.ralsario.db.model.User.mobile));
				profile.PersonalInformation.Name = c.getString(c
						.getColumnIndexOrThrow(com.ralsario.db.model.User.userName));
				// Only Balance is read as a double; the other numeric fields are read with getInt.
				profile.Balance = c.getDouble(c
						.getColumnIndexOrThrow(com.ralsario.db.model.User.Balance));
				profile.BalancePayment = c.getInt(c
						.getColumnIndexOrThrow(com.ralsario.db.model.User.BalancePayment));
				profile.PersonalInformation.Gender = c.getInt(c
						.getColumnIndexOrThrow(com.ralsario.db.model.User.gender));
				profile.PaymentNotifyAmount = c.getInt(c
						.getColumnIndexOrThrow(com.ralsario.db.model.User.PaymentNotifyAmount));
				profile.Point = c.getInt(c
						.getColumnIndexOrThrow(com.ralsario.db.model.User.Point));
			}
			if (!c.isClosed()) {
				c.close();
			}
		}
		return profile;
	}
	
}
