/*
 * Stand-in for the maker's JNI class com.just.rmip.cua.jni.UserAuthric, whose native library is
 * absent. The real checkcode algorithm is native and unknown; this returns the lowercase hex MD5
 * of the four inputs joined with "|" (32 characters, deterministic, never null).
 */
package com.just.rmip.cua.jni;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UserAuthric {
	private static final UserAuthric instance = new UserAuthric();

	public static UserAuthric getInstance() {
		return instance;
	}

	public String getCheckcode(String appcode, String username, String password, String timestamp) {
		String joined = appcode + "|" + username + "|" + password + "|" + timestamp;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(joined.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
