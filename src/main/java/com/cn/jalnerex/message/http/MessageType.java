/*
 * Codes placed in Message.what by HttpCall and matched by MessageHandler.
 */
package com.cn.jalnerex.message.http;

//http请求的状态，包括准备，完成，取消状态
public class MessageType {
	public static final int READY = 0;
	public static final int FINISHED = 1;
	public static final int CANCEL = 2;
}
