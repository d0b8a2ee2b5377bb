/*
 * Reads, inserts and clears rows of cc40_ex_subjectclass, each with a class id, a parent class id
 * and a description. Each method catches its own exceptions, prints the trace, and returns an
 * empty list or false on failure.
 */
package com.just.exam.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.just.exam.db.DatabaseAdapter;
import com.just.exam.db.DatabaseManager;
import com.just.exam.po.Cc40ExSubjectClass;

import java.util.ArrayList;
import java.util.List;

public class Cc40ExSubjectClassDaoImpl implements Cc40ExSubjectClassDaoI {
	private DatabaseAdapter localDB = DatabaseManager.getInstance().getLocalDb();

	public List<Cc40ExSubjectClass> getExSubjectClass(){
		// Rows are ordered by the description text, not by classid.
		String sql = "SELECT id, classid, pclassid, classdes from cc40_ex_subjectclass ORDER BY classdes";
		Cursor c = null;
		List<Cc40ExSubjectClass> list = new ArrayList<Cc40ExSubjectClass>();
		try {
			c = localDB.querysql(sql);
			// A null cursor is treated as no rows, leaving the list empty.
			if (c != null) {
				while (c.moveToNext()) {
					Cc40ExSubjectClass item = new Cc40ExSubjectClass();
					item.setId(c.getInt(c.getColumnIndex("id")));
					item.setClassid(c.getInt(c.getColumnIndex("classid")));
					item.setPclassid(c.getInt(c.getColumnIndex("pclassid")));
					item.setClassdes(c.getString(c.getColumnIndex("classdes")));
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
	
	public boolean add(Cc40ExSubjectClass po){
		boolean flag = false;
		try {
			ContentValues args = new ContentValues();
			args.put("classid", po.getClassid());
			args.put("pclassid", po.getPclassid());
			args.put("classdes", po.getClassdes());
			// The id is not supplied here; only a positive returned row id makes the result true.
			long id = localDB.insert("cc40_ex_subjectclass", "id", args);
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
			// The where clause "1" holds for every row; a thrown exception turns the result into
			// false.
			flag = localDB.delete("cc40_ex_subjectclass", "1");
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
