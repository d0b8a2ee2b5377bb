/*
 * Reads, inserts and clears rows of cc40_ex_subjecttype, each pairing a type id with its
 * description, ordered by type id when read. Each method catches its own exceptions, prints the
 * trace, and returns an empty list or false on failure.
 */
package com.just.exam.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.just.exam.db.DatabaseAdapter;
import com.just.exam.db.DatabaseManager;
import com.just.exam.po.Cc40ExSubjectType;

import java.util.ArrayList;
import java.util.List;

public class Cc40ExSubjectTypeDaoImpl implements Cc40ExSubjectTypeDaoI {
	private DatabaseAdapter localDB = DatabaseManager.getInstance().getLocalDb();

	public List<Cc40ExSubjectType> getExSubjectType() {
		String sql = "SELECT id, typeid, typedes from cc40_ex_subjecttype ORDER BY typeid";
		Cursor c = null;
		List<Cc40ExSubjectType> list = new ArrayList<Cc40ExSubjectType>();
		try {
			c = localDB.querysql(sql);
			// A null cursor yields an empty list rather than an error.
			if (c != null) {
				while (c.moveToNext()) {
					Cc40ExSubjectType item = new Cc40ExSubjectType();
					item.setId(c.getInt(c.getColumnIndex("id")));
					item.setTypeid(c.getInt(c.getColumnIndex("typeid")));
					item.setTypedes(c.getString(c.getColumnIndex("typedes")));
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

	public boolean add(Cc40ExSubjectType po) {
		boolean flag = false;
		try {
			ContentValues args = new ContentValues();
			args.put("typeid", po.getTypeid());
			args.put("typedes", po.getTypedes());
			// The id is not supplied here; only a positive returned row id counts as success.
			long id = localDB.insert("cc40_ex_subjecttype", "id", args);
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
			// The where clause "1" holds for every row; the result starts true but becomes false
			// if the adapter throws.
			flag = localDB.delete("cc40_ex_subjecttype", "1");
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	/** 关闭数据游标 */
	private void closeCursor(Cursor c) {
		// Skipping null or already closed cursors lets the finally block call this
		// unconditionally.
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}
}
