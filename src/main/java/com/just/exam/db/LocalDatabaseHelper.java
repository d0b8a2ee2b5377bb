/*
 * Creates the local SQLite schema the first time the database is opened: four tables for subject
 * types, levels, subject classes and subjects. Each table has an autoincrement id. The subject
 * table stores type, level and class descriptions beside their ids, along with four answer texts,
 * the integer columns an1 to an4, and four choose_answer texts.
 */
package com.just.exam.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库助手
 */
public class LocalDatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "localdb.bat";
	/**
	 * SQLiteOpenHelper compares this value with the version stored in the file, and raising it
	 * makes onUpgrade run on existing databases.
	 */
	private static final int DB_VERSION = 1;

	public static final String TB_CC40_EX_SUBJECTTYPE = "cc40_ex_subjecttype";
	public static final String TB_CC40_EX_LEVEL = "cc40_ex_level";
	public static final String TB_CC40_EX_SUBJECTCLASS = "cc40_ex_subjectclass";
	public static final String TB_CC40_EX_SUBJECT = "cc40_ex_subject";

	/**
	 * "if not exists" makes each statement a no-op when its table is already present.
	 */
	public static final String CREATE_TB_CC40_EX_SUBJECTTYPE = "CREATE TABLE if not exists "
			+ TB_CC40_EX_SUBJECTTYPE
			+ " ( id integer NOT NULL PRIMARY KEY AUTOINCREMENT,typeid integer NOT NULL DEFAULT 0,typedes text NOT NULL)";

	public static final String CREATE_TB_CC40_EX_LEVEL = "CREATE TABLE if not exists "
			+ TB_CC40_EX_LEVEL
			+ " ( id integer NOT NULL PRIMARY KEY AUTOINCREMENT,levelid integer NOT NULL DEFAULT 0,leveldes text NOT NULL)";

	public static final String CREATE_TB_CC40_EX_SUBJECTCLASS = "CREATE TABLE if not exists "
			+ TB_CC40_EX_SUBJECTCLASS
			+ " ( id integer NOT NULL PRIMARY KEY AUTOINCREMENT,classid integer NOT NULL DEFAULT 0,pclassid integer,classdes text NOT NULL)";

	public static final String CREATE_TB_CC40_EX_SUBJECT = "CREATE TABLE if not exists "
			+ TB_CC40_EX_SUBJECT
			+ " ( id integer NOT NULL PRIMARY KEY AUTOINCREMENT,subjectid integer,typeid integer,typedes text,levelid integer,leveldes text, classid integer,classdes text,subjecttext text,answer1 text,answer2 text,answer3 text,answer4 text,an1 integer,an2 integer, an3 integer,an4 integer,usecount integer,choose_answer1 text,choose_answer2 text,choose_answer3 text, choose_answer4 text,action_type integer)";

	/**
	 * onCreate runs these statements in array order.
	 */
	private static final String[] CREATE_TB_SQL_LIST = {
			CREATE_TB_CC40_EX_SUBJECTTYPE, CREATE_TB_CC40_EX_LEVEL,
			CREATE_TB_CC40_EX_SUBJECTCLASS, CREATE_TB_CC40_EX_SUBJECT };

	public LocalDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The helper calls onCreate only for a newly created database file, so existing files
		// never reach this loop.
		for (String sql : CREATE_TB_SQL_LIST) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int oldVersion, int newVersion) {

	}

}
