/*
 * Works out where the local database file and the avatar image live, preferring external storage
 * when it is mounted and otherwise using the application's files directory. It also holds one
 * lazily created DatabaseAdapter. The paths are fixed once, when the class loads, and getLocalDb
 * returns null until initLocalDb has run.
 */
package com.just.exam.db;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.cn.jalnerex.app.KFApplication;

import java.io.File;

public class DatabaseManager {
	public static final String APP_FOLDER = "EXAM";
	public static final String DB_FOLDER = "db";
	public static final String AVATAR_FOLDER = "avatar";
	public static final String LOCAL_DB_NAME = "localDB.dat";
	public static String localDBFilePath = null;
	private static DatabaseManager instance = null;
	private DatabaseAdapter localDb = null;

	public static String avatarFileDir = null;
	public static String avatarFilePath = null;
	
	static {
		// Runs once on class load, and creates the avatar folder up front so that an image can be
		// written to avatarFilePath without a directory check.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			localDBFilePath = Environment.getExternalStorageDirectory().getPath()
					+ "/" + APP_FOLDER + "/" + DB_FOLDER + "/" + LOCAL_DB_NAME;
			avatarFileDir = Environment.getExternalStorageDirectory().getPath()
					+ "/" + APP_FOLDER + "/" + AVATAR_FOLDER;
			avatarFilePath = avatarFileDir + "/avatar.jpg";

		} else {
			localDBFilePath = KFApplication.getInstance().getFilesDir().getAbsolutePath()
					+ "/" + APP_FOLDER + "/" + DB_FOLDER + "/" + LOCAL_DB_NAME;
			avatarFileDir = KFApplication.getInstance().getFilesDir().getAbsolutePath()
					+ "/" + APP_FOLDER + "/" + AVATAR_FOLDER;
			avatarFilePath = avatarFileDir + "/avatar.jpg";
		}
		
		if (!TextUtils.isEmpty(avatarFileDir)) {
			File f = new File(avatarFileDir);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
	}

	public static DatabaseManager getInstance() {
		// Creates the single instance on the first call and returns that same instance afterwards.
		if (null == instance) {
			instance = new DatabaseManager();
		}
		return instance;
	}

	public static boolean isDbExists(String dbFilePath) {
		File f = new File(dbFilePath);
		return f.exists();
	}

	public static boolean isLocalDbExists() {

		return isDbExists(localDBFilePath);
	}

	public void initLocalDb(Context ctx) {
		// Later calls, even with another context, keep the first adapter.
		if (null == localDb) {
			localDb = new DatabaseAdapter(new LocalDatabaseHelper(ctx));
		}
	}

	public DatabaseAdapter getLocalDb() {
		return localDb;
	}

}
