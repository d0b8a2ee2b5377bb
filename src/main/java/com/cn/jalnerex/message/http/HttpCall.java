/*
 * Runs HTTP tasks on a lazily created fixed pool and reports each stage back to the caller. doTask
 * cancels at once when there is no network; otherwise a pooled runnable runs doReady and then
 * doCall. init fills the request header and builds a client wrapper with Basic authorization and
 * the request URL. Each stage posts a Message carrying [task, response] to the activity's
 * messagehandler, or calls the task's TaskCallBack when the task has no activity.
 */
package com.cn.jalnerex.message.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cn.jalnerex.app.KFApplication;
import com.cn.jalnerex.util.AppLog;
import com.just.basicframework.util.AndroidUtil;
import com.just.rmip.cua.jni.UserAuthric;
import com.just.wxcsgd.http.HttpClientWrapper;
import com.just.wxcsgd.message.RequestMessage;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.Base64;
import com.just.wxcsgd.util.DateUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpCall {

    /**
     * At most five requests run at once; further tasks wait in the executor's queue.
     */
    private static final int MAX_THREAD = 5;

    private static HttpCall instance = null;

    private ExecutorService executorService = null;
    
	private Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpCall() {
    }

    public static HttpCall getInstance() {
        if (instance == null) {
            synchronized (HttpCall.class) {
                if (instance == null) {
                    instance = new HttpCall();
                }
            }
        }
        return instance;
    }
  
	/**
	 * Must run before doPost, because it fills req's header and returns a new wrapper. A logged-in
	 * app sends the user's credentials for auth tasks and the default ones otherwise; a logged-out
	 * app always sends the defaults.
	 */
	public HttpClientWrapper init(RequestMessage req, MessageTask task) {
		HttpClientWrapper httpClientReq = new HttpClientWrapper();
		/** 设置请求功能号 **/
		req.getHeader().setFunc(task.getCmd());
		/** 请求appcode**/
		req.getHeader().setAppcode(KFApplication.getInstance().getAppCode());
		/**设置请求日期时间**/
	
		req.getHeader().setTimestamp(DateUtil.getYYYYMMDDHHMMSS());
		
		/** 请求序号 **/
		req.getHeader().setSeqid(task.getSeqid());
		/** 应用版本号 **/
		req.getHeader().setVersion(AndroidUtil.getVersionName(KFApplication.getInstance().getApplicationContext()));
		/** 请求userName **/
		String username, password;
		AppLog.e("TEST", "task.getCmd()=" + task.getCmd());
		AppLog.e("TEST", "task.isAuth()=" + task.isAuth());
		if (KFApplication.getInstance().isLogin()) {
			username = (task.isAuth() ? KFApplication.getInstance().getUsername(): KFApplication.getInstance().getDEF_USER());
			password = (task.isAuth() ? KFApplication.getInstance().getPassword():KFApplication.getInstance().getDEF_PASSWORD());
		} else {
			username = KFApplication.getInstance().getDEF_USER();
			password = KFApplication.getInstance().getDEF_PASSWORD();
		}

		AppLog.e("TEST", "task " + task.getCmd() + "  userName=" + username);

		httpClientReq.setHttpHeader(KFApplication.getInstance().getHttpHeader());
		// Uses the Basic scheme built from "name:password"; for example, name a and password b are
		// encoded from "a:b".
		httpClientReq.getHttpHeader().setAuthorization("Basic "+ Base64.encode((username + ":" + password).getBytes()));
		// 设置请求地址
		httpClientReq.getHttpHeader().setUrl(KFApplication.getInstance().getRequestUrl());
        
		// 请求参数的校验码
		req.getHeader().setCheckcode(
				UserAuthric.getInstance().getCheckcode(
						KFApplication.getInstance().getAppCode(), username,
						password, req.getHeader().getTimestamp()));
		// 校验码长度不足时，用新的时间戳重新生成
		while (req.getHeader().getCheckcode().length() < 20) {
			// The check code is regenerated with a fresh timestamp until it reaches 20 characters,
			// which keeps the header timestamp equal to the one the code was made from.
			req.getHeader().setTimestamp(DateUtil.getYYYYMMDDHHMMSS());
			req.getHeader().setCheckcode(
					UserAuthric.getInstance().getCheckcode(
							KFApplication.getInstance().getAppCode(),
							username, password, req.getHeader().getTimestamp()));
		}
		return httpClientReq;
	}
    /**
     * Without network it sets isNoNet and reports CANCEL from the calling thread, skipping doReady
     * and doCall. The lock covers only this check and the submission, not the request itself.
     */
    public synchronized void doTask(Context context,final MessageTask task) {
        // 判断是否有网络连接
        if (!AndroidUtil.IsNetAvailable(context)) {
            task.setNoNet(true);
            doCancel(task);
            return;
        }
        // The pool is created by the first task that finds a network and is reused after that.
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(MAX_THREAD);
        }
        executorService.submit(new Runnable() {

            @Override
            public void run() {
                doReady(task);
                doCall(task);
            }
        });
    }

	/**
	 * The READY response carries only the command and the local object, because nothing has been
	 * sent yet.
	 */
	protected void doReady(final MessageTask task) {
		ResponseMessage res = new ResponseMessage();
		res.getHeader().setFunc(task.getCmd());
		res.setLocalObj(task.getLocalObj());
		Message msg = Message.obtain();
		msg.what = MessageType.READY;
		msg.obj = new Object[] {task, res};
		if (task.getBaseActivity() != null) {
			task.getBaseActivity().messagehandler.sendMessage(msg);
		} else {
			if (task.getCallback() != null) {
				task.getCallback().onReady(task, res);
			}
		}
	}

	/**
	 * The callback path receives only the task; the response built here reaches only the
	 * activity's handler.
	 */
	protected void doCancel(final MessageTask task) {
		ResponseMessage res = new ResponseMessage();
		res.getHeader().setFunc(task.getCmd());
		res.setLocalObj(task.getLocalObj());
		Message msg = Message.obtain();
		msg.what = MessageType.CANCEL;
		msg.obj = new Object[] {task, res};
		if (task.getBaseActivity() != null) {
			task.getBaseActivity().messagehandler.sendMessage(msg);
		} else {
			if (task.getCallback() != null) {
				task.getCallback().onCancel(task);
			}
		}
	}

	/**
	 * Blocks in doPost on the pool thread. onBeforeFinished is called directly on this thread
	 * before FINISHED is posted, so it runs off the main thread. The status code is only logged
	 * and returned.
	 */
	protected String doCall(final MessageTask task) {
		RequestMessage req = new RequestMessage();
		HttpClientWrapper httpClientReq = init(req, task);
		/** 请求参数赋值 **/
		if (task.getParamList() != null)
			req.setBody(task.getParamList());
		ResponseMessage res = new ResponseMessage();
		res.getHeader().setFunc(task.getCmd());
		res.setLocalObj(task.getLocalObj());
		final String statusCode = httpClientReq.doPost(req, res);
		 if(task.getBaseActivity()!=null){
				task.getBaseActivity().onBeforeFinished(task, res);
			 }else{
				 if(task.getCallback()!=null){
					 task.getCallback().onBeforeFinished(task, res);
				 }
			 }
		 
		Message msg = Message.obtain();
		msg.what = MessageType.FINISHED;
		msg.obj = new Object[] {task, res};
		if (task.getBaseActivity() != null) {
			task.getBaseActivity().messagehandler.sendMessage(msg);
		} else {
			if (task.getCallback() != null) {
				task.getCallback().onFinished(task, res);
			}
		}
		Log.e("TEST", "statusCode = " + statusCode);

		return statusCode;
	}
}
