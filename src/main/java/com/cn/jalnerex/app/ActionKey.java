/*
 * Defines Intent action strings for broadcasts, each built by appending a suffix to one shared
 * prefix, so every action carries the same app-specific namespace.
 */
package com.cn.jalnerex.app;

/**
 * @description  Intent.setAction 中的ACTION常数
 */
public class ActionKey {
	private final static String ACF_PREFIX = "com.cn.jalnerex.app.recevier.action";	
	
	/**
	 * 登录的消息
	 */
	public final static String ACF_LOGIN = ACF_PREFIX + ".login";
	
	/**
	 * 答题拾遗提交过程动作
	 */
	public final static String ACK_TXSUBJECT = ACF_PREFIX + ".txsubject";
	/**
	 * 通知消息到主界面列表的时候会用到的action key
	 */
	public final static String MAIN_SUBJECTNOTIDY = ACF_PREFIX + ".subjectnotify";
	
}
