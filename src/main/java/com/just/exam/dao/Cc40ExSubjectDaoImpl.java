/*
 * Stores and queries exam question rows in cc40_ex_subject, each with type, level and class
 * descriptions, question text, four answers, an1 to an4, a use count, four chosen answers and an
 * action_type. Queries start from "where 1=1" so each optional filter can append " and ..."
 * without tracking whether a condition came first. An id or action_type of zero or less means no
 * filter in reads and in the duplicate check, but makes the targeted deletes do nothing.
 * Exceptions are printed and turned into an empty result or false.
 */
package com.just.exam.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.just.exam.db.DatabaseAdapter;
import com.just.exam.db.DatabaseManager;
import com.just.exam.po.Cc40ExSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cc40ExSubjectDaoImpl implements Cc40ExSubjectDaoI {
	private DatabaseAdapter localDB = DatabaseManager.getInstance().getLocalDb();

	@Override
	public Map<String, Integer> getCountData(int action_type) {
		// Groups rows by typedes and counts each group; for example, typedes values A, A and B
		// yield {A=2, B=1}, limited to one action_type when it is positive.
		String sql = "select typedes,count(*) as numbers from cc40_ex_subject where 1=1";
		if (action_type > 0) {
			sql += " and action_type=" + action_type;
		}
		sql += " group by typedes";
		Cursor c = null;
		Map<String, Integer> map = new HashMap<String, Integer>();
		try {
			c = localDB.querysql(sql);
			if (c != null) {
				while (c.moveToNext()) {
					// Columns are read by the names in the SQL, so the alias "numbers" must match
					// this lookup.
					map.put(c.getString(c.getColumnIndex("typedes")), c.getInt(c.getColumnIndex("numbers")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return map;
	}
	
	/**
	 * Returns whole question rows ordered by subjectid, optionally filtered by an exact typedes
	 * match and a positive action_type; a null or empty typedes means all types.
	 */
	public List<Cc40ExSubject> getExSubject(int action_type, String typedes) {
		String sql = "SELECT id, subjectid, typeid, typedes, levelid, leveldes, classid, classdes, " +
				"subjecttext,answer1,answer2,answer3,answer4,an1,an2,an3,an4," +
				"usecount,choose_answer1,choose_answer2,choose_answer3,choose_answer4,action_type from cc40_ex_subject where  1= 1";
		if (typedes != null && typedes.length() > 0) {
			// escape single quotes so the value stays inside the SQL literal
			sql += " and typedes = '" + typedes.replace("'", "''") + "'";
		}
		if (action_type > 0) {
			sql += " and action_type=" + action_type;
		}
		sql += " ORDER BY subjectid";
		Cursor c = null;
		List<Cc40ExSubject> list = new ArrayList<Cc40ExSubject>();
		try {
			c = localDB.querysql(sql);
			if (c != null) {
				while (c.moveToNext()) {
					// Every column read here must appear in the SELECT list above.
					Cc40ExSubject item = new Cc40ExSubject();
					item.setId(c.getInt(c.getColumnIndex("id")));
					item.setSubjectid(c.getInt(c.getColumnIndex("subjectid")));
					item.setTypeid(c.getInt(c.getColumnIndex("typeid")));
					item.setTypedes(c.getString(c.getColumnIndex("typedes")));
					item.setLevelid(c.getInt(c.getColumnIndex("levelid")));
					item.setLeveldes(c.getString(c.getColumnIndex("leveldes")));
					item.setClassid(c.getInt(c.getColumnIndex("classid")));
					item.setClassdes(c.getString(c.getColumnIndex("classdes")));
					item.setSubjecttext(c.getString(c.getColumnIndex("subjecttext")));
					item.setAnswer1(c.getString(c.getColumnIndex("answer1")));
					item.setAnswer2(c.getString(c.getColumnIndex("answer2")));
					item.setAnswer3(c.getString(c.getColumnIndex("answer3")));
					item.setAnswer4(c.getString(c.getColumnIndex("answer4")));
					item.setAn1(c.getInt(c.getColumnIndex("an1")));
					item.setAn2(c.getInt(c.getColumnIndex("an2")));
					item.setAn3(c.getInt(c.getColumnIndex("an3")));
					item.setAn4(c.getInt(c.getColumnIndex("an4")));
					item.setUsecount(c.getInt(c.getColumnIndex("usecount")));
					item.setChoose_answer1(c.getString(c.getColumnIndex("choose_answer1")));
					item.setChoose_answer2(c.getString(c.getColumnIndex("choose_answer2")));
					item.setChoose_answer3(c.getString(c.getColumnIndex("choose_answer3")));
					item.setChoose_answer4(c.getString(c.getColumnIndex("choose_answer4")));
					item.setAction_type(c.getInt(c.getColumnIndex("action_type")));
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

	/**
	 * Inserts the question only when no row with the same subjectid and action_type exists;
	 * returns false for a match, a null cursor or a failed insert.
	 */
	public boolean add(Cc40ExSubject po){
		boolean flag = false;
		String sql = "select id as numbers from cc40_ex_subject where 1=1";
		// Each key part filters only when positive, so with both at zero or less the check has no
		// condition and any existing row in the table blocks the insert.
		if (po.getSubjectid() > 0) {
			sql += " and subjectid = " + po.getSubjectid();
		}
		if (po.getAction_type() > 0) {
			sql += " and action_type = " + po.getAction_type();
		}
		Cursor c = null;
		try {
			c = localDB.querysql(sql);
			// A row found means a duplicate; the early return still runs the finally block, which
			// closes the cursor.
			if (c == null || c.moveToNext()) {
				return flag;
			}
			ContentValues args = new ContentValues();
			args.put("subjectid", po.getSubjectid());
			args.put("typeid", po.getTypeid());
			args.put("typedes", po.getTypedes());
			args.put("levelid", po.getLevelid());
			args.put("leveldes", po.getLeveldes());
			args.put("classid", po.getClassid());
			args.put("classdes", po.getClassdes());
			args.put("subjecttext", po.getSubjecttext());
			args.put("answer1", po.getAnswer1());
			args.put("answer2", po.getAnswer2());
			args.put("answer3", po.getAnswer3());
			args.put("answer4", po.getAnswer4());
			args.put("an1", po.getAn1());
			args.put("an2", po.getAn2());
			args.put("an3", po.getAn3());
			args.put("an4", po.getAn4());
			args.put("usecount", po.getUsecount());
			args.put("choose_answer1", po.getChoose_answer1());
			args.put("choose_answer2", po.getChoose_answer2());
			args.put("choose_answer3", po.getChoose_answer3());
			args.put("choose_answer4", po.getChoose_answer4());
			args.put("action_type", po.getAction_type());
			long id = localDB.insert("cc40_ex_subject", "id", args);
			if (id > 0) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return flag;
	}
	
	public boolean delete() {
		boolean flag = true;
		try {
			// The where clause "1" holds for every row, so unlike the overloads below this ignores
			// action_type.
			flag = localDB.delete("cc40_ex_subject", "1");
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	
	@Override
	public boolean delete(int subjectid, int action_type) {
		boolean flag = false;
		try {
			// Both keys must be positive, or nothing is deleted and false is returned; the values
			// go in as bound "?" arguments, so 12 and 3 become "12" and "3".
			if (subjectid > 0 && action_type > 0) {
				flag = localDB.delete("cc40_ex_subject", "subjectid=? and action_type=?", new String[] { subjectid+"", action_type+"" });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	public boolean delete(int action_type) {
		boolean flag = false;
		try {
			// Zero or less skips the delete and returns false.
			if (action_type > 0) {
				flag = localDB.delete("cc40_ex_subject", "action_type=?",new String[] { action_type+"" });
			}
		} catch (Exception e) {
			e.printStackTrace();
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
