package com.cn.jalnerex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

public class PreferencesUtil {
	
	/**
	 * 保存数据
	 * 
	 * @param context
	 * @param file_name:文件名称
	 * @param key：保存数据的对应键名
	 * @param value:对应属性值，类型为object
	 */
	public static void savePreferences(Context context, String file_name,
			String key, Object value) {
		// Only Integer, String, Boolean and Long are stored. Any other type, or null, writes
		// nothing, though commit still runs.
		SharedPreferences.Editor editor = getSharedPreferences(context, file_name).edit();
		if (value instanceof Integer) {
			Log.e("tag", "key-----------------------:"+key+" value:"+value);
			editor.putInt(key, (Integer) value);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if ((value instanceof Long)) {
			editor.putLong(key, (Long) value);
		}
		// commit writes synchronously on the calling thread, and its result is not checked.
		editor.commit();
	}

	/**
	 * 获取Boolean类型的值
	 * @param context
	 * @param file_name
	 * @param key
	 * @param defaultvalue
	 * @return
	 */
	public static boolean getBooleanPreferences(Context context,
			String file_name, String key,boolean defaultvalue) {
		SharedPreferences preferences = getSharedPreferences(context, file_name);
		return preferences.getBoolean(key, defaultvalue);
	}

	/**
	 * 获取int类型的值
	 * @param context
	 * @param file_name
	 * @param key
	 * @param defaultvalue
	 * @return
	 */
	public static int getIntPreferences(Context context,
			String file_name, String key,int defaultvalue) {
		SharedPreferences preferences = getSharedPreferences(context, file_name);
		return preferences.getInt(key, defaultvalue);
	}

	/**
	 * 获取String类型的
	 * @param context
	 * @param file_name
	 * @param key
	 * @param defaultvalue
	 * @return
	 */
	public static String getStringPreferences(Context context,
			String file_name, String key,String defaultvalue) {
		SharedPreferences preferences = getSharedPreferences(context, file_name);
		return preferences.getString(key , defaultvalue);
	}

	/**
	 * 获取Long类型的值
	 * @param context
	 * @param file_name
	 * @param key
	 * @param defaultvalue
	 * @return
	 */
	public static long getLongPreferences(Context context,
			String file_name, String key,long defaultvalue) {
		// The key must have been saved as a Long; a value saved with putInt makes getLong throw
		// ClassCastException.
		SharedPreferences preferences = getSharedPreferences(context, file_name);
		return preferences.getLong(key , defaultvalue);
	}

	@SuppressLint("InlinedApi")
	private static SharedPreferences getSharedPreferences(Context context,String file_name) {
		SharedPreferences preferences;
		// MODE_MULTI_PROCESS exists only from API 11, so older versions open the file with mode 0.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// 2.3以下
			preferences = context.getApplicationContext()
					.getSharedPreferences(file_name, Context.MODE_PRIVATE);
		} else {
			preferences = context.getApplicationContext()
					.getSharedPreferences(file_name, Context.MODE_MULTI_PROCESS);
		}
		return preferences;
	}
}
