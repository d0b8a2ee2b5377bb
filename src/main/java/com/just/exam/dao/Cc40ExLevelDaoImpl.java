/*
 * Reads, inserts and clears rows of cc40_ex_level through the local database adapter. Each method
 * catches its own exceptions, prints the trace, and reports failure as an empty list or false.
 */
package com.just.exam.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.just.exam.db.DatabaseAdapter;
import com.just.exam.db.DatabaseManager;
import com.just.exam.po.Cc40ExLevel;

import java.util.ArrayList;
import java.util.List;

public class Cc40ExLevelDaoImpl implements Cc40ExLevelDaoI {
	/**
	 * Fetched once when the DAO is built; every method of this instance shares it.
	 */
	private DatabaseAdapter localDB = DatabaseManager.getInstance().getLocalDb();

	public List<Cc40ExLevel> getExSubjectLevel() {
		String sql = "SELECT id, levelid, leveldes from cc40_ex_level ORDER BY levelid";
		Cursor c = null;
		List<Cc40ExLevel> list = new ArrayList<Cc40ExLevel>();
		try {
			c = localDB.querysql(sql);
			// A null cursor is treated as an empty result, so callers get an empty list.
			if (c != null) {
				while (c.moveToNext()) {
					Cc40ExLevel item = new Cc40ExLevel();
					item.setId(c.getInt(c.getColumnIndex("id")));
					item.setLevelid(c.getInt(c.getColumnIndex("levelid")));
					item.setLeveldes(c.getString(c.getColumnIndex("leveldes")));
					list.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	public boolean add(Cc40ExLevel po) {
		boolean flag = false;
		try {
			ContentValues args = new ContentValues();
			args.put("levelid", po.getLevelid());
			args.put("leveldes", po.getLeveldes());
			// The id is not supplied here; only a positive returned row id counts as success.
			long id = localDB.insert("cc40_ex_level", "id", args);
			if (id > 0) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	public boolean delete() {
		boolean flag = true;
		try {
			// The where clause "1" holds for every row; the adapter's result is returned, or false
			// if it throws.
			flag = localDB.delete("cc40_ex_level", "1");
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	/** 关闭数据游标 */
	private void closeCursor(Cursor c) {
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}
}
