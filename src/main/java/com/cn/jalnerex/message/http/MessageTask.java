/*
 * Adds the JSON body, the display mode and the no-network flags to the base task. A non-null
 * paramList becomes the request body. In SHOWDLG mode, MessageHandler shows a progress dialog with
 * the waiting text on READY and closes it on CANCEL or FINISHED; in CUSTOM mode, READY goes to the
 * activity instead. HttpCall.doTask sets isNoNet when offline, and MessageHandler copies it, along
 * with isCustomNoNet, into ResponseMessageExt.
 */
package com.cn.jalnerex.message.http;

import com.cn.jalnerex.message.BaseTask;
import com.cn.jalnerex.message.TaskModel;
import com.cn.jalnerex.ui.BasicSherlockActivity;

import org.json.ext.JSONObject;

/**
 * Http请求任务Task对象，Task对象包括请求参数，是否显示进度条，是否为自定义网络错误，是否为无网络等。
 */
public class MessageTask extends BaseTask{
	// 参数列表
	private JSONObject paramList;
	// 显示模式，显示进度条方式或者客户自定义方式，默认为显示进度条方式。
	private int showModel = TaskModel.SHOWDLG;
	// 是否客户自定义无网络联接方式
	private boolean isCustomNoNet = false;
	// 是否无网络连接
	private boolean isNoNet=false;
	/**
	 * With no activity, stage notices reach only a callback set later, and without setParamList
	 * the request has no body.
	 */
	public MessageTask(String cmd) {
		super(cmd,null);
	}

	/**
	 * 默认弹进度条
	 * @param cmd 命令号
	 * @param paraList 参数列表
	 * @param baseActivity 调用的基本Activity
	 */
	public MessageTask(String cmd, JSONObject paraList,BasicSherlockActivity baseActivity) {
		super(cmd,baseActivity);
		this.paramList = paraList;
	}

	/**
	 * 基本调用任务
	 * @param cmd 命令号
	 * @param paraList 参数列表
	 * @param baseActivity 调用的基本Activity
	 * @param localObj 本地的对象
	 */
	public MessageTask(String cmd, JSONObject paraList,BasicSherlockActivity baseActivity , Object localObj) {
		super(cmd,baseActivity,localObj);
		this.paramList = paraList;
		
	}

	public JSONObject getParamList() {
		return paramList;
	}

	public void setParamList(JSONObject paramList) {
		this.paramList = paramList;
	}

	public int getShowModel() {
		return showModel;
	}

	public void setShowModel(int showModel) {
		this.showModel = showModel;
	}
	
	public boolean isCustomNoNet() {
		return isCustomNoNet;
	}

	public void setCustomNoNet(boolean isCustomNoNet) {
		this.isCustomNoNet = isCustomNoNet;
	}

	public boolean isNoNet() {
		return isNoNet;
	}

	public void setNoNet(boolean isNoNet) {
		this.isNoNet = isNoNet;
	}
}
