package com.cn.jalnerex.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cn.jalnerex.message.http.MessageTask;
import com.cn.jalnerex.message.http.MessageType;
import com.cn.jalnerex.ui.BasicSherlockActivity;
import com.just.basicframework.util.MessageProcessDlgUtil;

/**
 * 消息处理
 */
public class MessageHandler extends Handler {
	
	public MessageHandler() {
        // Set handler for the caller's looper, this must be called from a
        // Looper thread.
        super();
       
    }
    /**
     * Use the provided {@link Looper} instead of the default one.
     * 
     * @param looper
     *            The looper, must not be null.
     */
    public MessageHandler(Looper looper) {
        super(looper);
       
    }

	/**
	 * msg.obj must be an Object[] with the MessageTask first. A second element, if present,
	 * becomes res.resObj. A null task, or a task without an activity, drops the message.
	 */
	@Override
	public void handleMessage(Message msg) {
		Object[] objlist = (Object[]) msg.obj;
		MessageTask task = (MessageTask)objlist[0];
		if(task==null)
			return;
		BasicSherlockActivity act = task.getBaseActivity();
		if(act==null)
			return;
		ResponseMessageExt res = new ResponseMessageExt();
		if(objlist.length>1){
			res.resType = 0;
			res.resObj = objlist[1];
		}
		
		res.isCustomNoNet = task.isCustomNoNet();
		res.isNoNet = task.isNoNet();
		// In SHOWDLG mode the dialog is shown on READY and closed on CANCEL and FINISHED. The
		// activity gets READY only in CUSTOM mode, but always gets CANCEL and FINISHED.
		if (MessageType.CANCEL == msg.what) {// 取消
			if (task.getShowModel() == TaskModel.SHOWDLG) {
				MessageProcessDlgUtil.getInstance().close();
			} 
			act.onResponseMessage(res, msg.what);
			
		} else if (msg.what == MessageType.READY) {// 准备事件
			if (task.getShowModel() == TaskModel.SHOWDLG) {
				MessageProcessDlgUtil.getInstance().show(act, null,task.getWaittingMsg());
			} else if (task.getShowModel() == TaskModel.CUSTOM) {
				act.onResponseMessage(res, msg.what);
			}
		} else if (MessageType.FINISHED == msg.what) {
			if (task.getShowModel() == TaskModel.SHOWDLG) {
				MessageProcessDlgUtil.getInstance().close();
			} 
			act.onResponseMessage(res, msg.what);
		}
		
	}

}
