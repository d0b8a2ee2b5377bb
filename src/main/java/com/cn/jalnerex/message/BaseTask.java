/*
 * Holds the state every task shares: the command, the owning activity, an opaque local object, the
 * auth flag, the waiting text, the callback and the sequence number. HttpCall and MessageHandler
 * read these fields. When an activity is set, stage notices go through its messagehandler. The
 * callback is used only when the activity is null.
 */
package com.cn.jalnerex.message;

import com.cn.jalnerex.message.http.TaskCallBack;
import com.cn.jalnerex.ui.BasicSherlockActivity;

/**
 * 基本的Task对象，其子类包括网络通信任务，文件生成任务等
 */
public class BaseTask {
	// 任务事件
	private String cmd;
	// 调用的基本的Activity
	private BasicSherlockActivity baseActivity;
	// 本地的对象
	private Object localObj;
	// 任务是否需要授权,默认需要
	private boolean isAuth = true;
	// 等待提示信息
	private String waittingMsg;
	// 回调对象接口
	protected TaskCallBack callback;
	// 任务的序号
	private int seqid;

	/**
	 * localObj stays null here, so the responses HttpCall builds for this task carry a null local
	 * object.
	 */
	public BaseTask(String cmd, BasicSherlockActivity baseActivity) {
		this.cmd = cmd;
		this.baseActivity = baseActivity;
		callback = null;
	}

	/**
	 * @param cmd
	 * @param baseActivity
	 * @param localObj
	 */
	public BaseTask(String cmd, BasicSherlockActivity baseActivity,
			Object localObj) {
		this.cmd = cmd;
		this.baseActivity = baseActivity;
		this.localObj = localObj;
		callback = null;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public BasicSherlockActivity getBaseActivity() {
		return baseActivity;
	}

	public void setBaseActivity(BasicSherlockActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	public Object getLocalObj() {
		return localObj;
	}

	public void setLocalObj(Object localObj) {
		this.localObj = localObj;
	}

	public boolean isAuth() {
		return isAuth;
	}

	/**
	 * This flag only matters while the app is logged in; when logged out, HttpCall.init sends the
	 * default credentials whatever this says.
	 */
	public void setAuth(boolean isAuth) {
		this.isAuth = isAuth;
	}

	public String getWaittingMsg() {
		return waittingMsg;
	}

	public void setWaittingMsg(String waittingMsg) {
		this.waittingMsg = waittingMsg;
	}

	public TaskCallBack getCallback() {
		return callback;
	}

	public void setCallback(TaskCallBack callback) {
		this.callback = callback;
	}

	public int getSeqid() {
		return seqid;
	}

	/**
	 * The value is copied into the request header's seqid, and it stays 0 unless set here.
	 */
	public void setSeqid(int seqid) {
		this.seqid = seqid;
	}

}
