/*
 * Wraps Context.deleteDatabase on the application instance, so the caller needs no Context of its
 * own.
 */
package com.cn.jalnerex.util;

import com.cn.jalnerex.app.KFApplication;

public class FileUtil {

	/**
	 * Deletes the local SQLite database (LocalDatabaseHelper's "localdb.bat"), so that its tables
	 * are created again, empty, when it is next opened. Returns false if there was none.
	 */
	public static boolean deleteLocalDB() {
		return KFApplication.getInstance().deleteDatabase("localdb.bat");
	}
}
