/*
 * Values for MessageTask's showModel; SHOWDLG, the default, drives a progress dialog.
 */
package com.cn.jalnerex.message;

//http请求的模式，包括显示等待模式和自定义回调模式
public class TaskModel {
	public static final int SHOWDLG = 0;
	public static final int CUSTOM = 1;
}
