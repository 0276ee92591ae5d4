/*
 * Answers two questions about the database that DaoManager's session holds: does a table of a
 * given name exist, and does it have any rows. Both methods close their cursor in finally and
 * return false when the query throws.
 */
package com.ralsario.dbutil;

import android.database.Cursor;

import com.ralsario.db.DaoManager;

import org.greenrobot.greendao.database.Database;

/**
 * Table checks on the app's database (the one DaoManager opens), lifted from FoodActivity's
 * ifTableExist/ifTableHasData.
 */
public class DBUtil {

	public static boolean ifTableExist(String tabName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			Database db = DaoManager.getInstance().getDaoSession().getDatabase();
			// 通过查询数据库中当前表名的数量是否为0来判断是否存在数据模型
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			// The trimmed name is bound as a query argument, so the query yields one count row.
			cursor = db.rawQuery(sql, new String[] { tabName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception exception) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public static boolean ifTableHasData(String tableName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			Database db = DaoManager.getInstance().getDaoSession().getDatabase();
			// 通过查询表中的记录数判断是否存在数据
			String sql = "select * from '" + tableName.trim() + "' ";
			cursor = db.rawQuery(sql, null);
			// A missing table makes rawQuery throw, and the catch turns that into false, the same
			// answer as for an empty table.
			if (cursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception exception) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
}
