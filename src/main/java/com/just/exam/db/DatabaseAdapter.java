/*
 * Wraps one SQLiteDatabase handle and passes inserts, deletes, updates and queries straight to it,
 * turning affected-row counts into booleans. The handle comes from a file path or from an
 * SQLiteOpenHelper, and every method expects it to stay open until close is called.
 */
package com.just.exam.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseAdapter {
	private SQLiteDatabase sqliteDatabase;

	public DatabaseAdapter(String filePath) {
		sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(filePath, null);
	}

	public DatabaseAdapter(SQLiteOpenHelper dbHelper) {
		sqliteDatabase = dbHelper.getReadableDatabase();
	}

	public long insert(String tablename, String keyid, ContentValues initialValues) {
		return sqliteDatabase.insert(tablename, keyid, initialValues);
	}

	/**
	 * Returns true only when at least one row was removed; a null where clause deletes every row
	 * in the table.
	 */
	public boolean delete(String tablename, String where) {
		return sqliteDatabase.delete(tablename, where, null) > 0;
	}

	public boolean delete(String tablename, String where, String[] whereArgs) {
		return sqliteDatabase.delete(tablename, where, whereArgs) > 0;
	}

	/**
	 * Returns true whenever execSQL returns, because an SQL error is thrown as an SQLException
	 * rather than reported as false.
	 */
	public boolean update(String sql) {
		sqliteDatabase.execSQL(sql);
		return true;
	}

	public boolean update(String sql, Object[] bindargs) {
		sqliteDatabase.execSQL(sql, bindargs);
		return true;
	}

	public Cursor querysql(String sql) {
		return sqliteDatabase.rawQuery(sql, null);
	}

	public Cursor querysql(String sql, String[] selectionArgs) {
		return sqliteDatabase.rawQuery(sql, selectionArgs);
	}

	public Cursor querytable(String tablename, String[] columns) {
		return sqliteDatabase.query(tablename, columns, null, null, null, null, null);
	}

	/**
	 * Runs a DISTINCT query and moves to the first row so callers can read columns at once; on an
	 * empty result the cursor is left unpositioned, so check getCount first.
	 */
	public Cursor querybyID(String tablename, String[] columns, String where) throws SQLException {
		Cursor mCursor =

		sqliteDatabase.query(true, tablename, columns, where, null, null, null, null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	public boolean updateData(String tablename, ContentValues cv, String where) {
		return sqliteDatabase.update(tablename, cv, where, null) > 0;
	}

	public boolean updateData(String tablename, ContentValues cv, String where,
			String[] whereArgs) {
		return sqliteDatabase.update(tablename, cv, where, whereArgs) > 0;
	}

	/**
	 * Skips an already closed handle, so calling close twice does nothing more.
	 */
	public void close() {
		if (sqliteDatabase != null && sqliteDatabase.isOpen()) {
			sqliteDatabase.close();
		}
	}

}
