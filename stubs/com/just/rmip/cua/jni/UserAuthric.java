/*
 * Stand-in for the maker's JNI class com.just.rmip.cua.jni.UserAuthric, whose native library is
 * absent. The real checkcode algorithm is native and unknown; this returns the lowercase hex MD5
 * of the four inputs joined with "|" (32 characters, deterministic, never null).
 */
package com.just.rmip.cua.jni;

import com.just.basicframework.util.MD5Util;

public class UserAuthric {
	private static final UserAuthric instance = new UserAuthric();

	public static UserAuthric getInstance() {
		return instance;
	}

	public String getCheckcode(String appcode, String username, String password, String timestamp) {
		return MD5Util.getMD5(appcode + "|" + username + "|" + password + "|" + timestamp);
	}
}
