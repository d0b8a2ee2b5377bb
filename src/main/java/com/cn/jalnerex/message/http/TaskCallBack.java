/*
 * Used when a task has no activity: onReady, onBeforeFinished and onFinished run on a pool thread,
 * while onCancel runs on the thread that called doTask.
 */
package com.cn.jalnerex.message.http;

import com.just.wxcsgd.message.ResponseMessage;

/**
 * Http请求任务状态回调类
 */
public interface TaskCallBack {
	public void onReady(MessageTask task, ResponseMessage res);

	public void onCancel(MessageTask task);

	public void onFinished(MessageTask task, ResponseMessage res);
    public void onBeforeFinished(MessageTask task, ResponseMessage res);
}
