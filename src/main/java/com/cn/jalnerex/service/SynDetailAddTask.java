/*
 * Submits one answered question to the server in the background, then reports the result with a
 * toast. run calls synDetailAdd, which posts the username, test id, question id and four chosen
 * answers under command a000_moke_exam_detail_add. It returns true only for HTTP status 200 with
 * header datatype 0, and run then posts the matching toast to the main thread.
 */
package com.cn.jalnerex.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cn.jalnerex.app.KFApplication;
import com.cn.jalnerex.message.MessageParameterFactory;
import com.cn.jalnerex.message.http.HttpCall;
import com.cn.jalnerex.message.http.MessageTask;
import com.just.exam.po.Cc40ExSubject;
import com.just.wxcsgd.http.HttpClientWrapper;
import com.just.wxcsgd.message.RequestMessage;
import com.just.wxcsgd.message.ResponseMessage;

import org.json.ext.JSONObject;

public class SynDetailAddTask implements Runnable {

	private Context context;
	private Handler handler;
	private int testid;
	private Cc40ExSubject subject;
	
	public SynDetailAddTask(Context context,int testid,Cc40ExSubject subject){
		this.context = context;
		// Bound to the main looper, so the toast Runnables posted from run execute on the UI
		// thread whichever thread run itself is on.
		this.handler = new Handler(Looper.getMainLooper());
		this.testid = testid;
		this.subject = subject;
	}
	
	@Override
	public void run() {
		// The request is performed synchronously on the thread that calls run, which blocks until
		// doPost returns.
		boolean isSuccess = synDetailAdd();
		if(isSuccess){
			handler.post(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(context, "提交答案成功", Toast.LENGTH_LONG).show();
				}
			});
		} else {
			handler.post(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(context, "提交答案失败", Toast.LENGTH_LONG).show();
				}
			});
		}
		
	}

	private boolean synDetailAdd(){
		JSONObject params = 
				MessageParameterFactory.getParaListByKeyValue(
						"staff_id",KFApplication.getInstance().getUsername(),
						"testid",String.valueOf(testid),
						"subjectid",String.valueOf(subject.getSubjectid()),
						"answer1",subject.getChoose_answer1(),
						"answer2",subject.getChoose_answer2(),
						"answer3",subject.getChoose_answer3(),
						"answer4",subject.getChoose_answer4()
				);
		RequestMessage request = new RequestMessage();
		MessageTask task = new MessageTask("a000_moke_exam_detail_add");
		// Marks the request as authenticated before HttpCall initialises the client from request
		// and task.
		task.setAuth(true);
		HttpClientWrapper httpClientReq = HttpCall.getInstance().init(request, task);
		request.setBody(params);
		ResponseMessage response = new ResponseMessage();
		response.getHeader().setFunc(task.getCmd());
		String statusCode = httpClientReq.doPost(request, response);
		// A non-200 status, or a 200 whose datatype isn't 0, yields false, so transport and
		// server-side failures show the same failure toast.
		if("200".equals(statusCode)){
			if(response.getHeader().getDatatype() == 0){
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
}
