/*
 * Shows one shared loading dialog at a time, with an animated image and optional body text.
 * getInstance lazily creates the single holder. Each show call first closes any dialog still on
 * screen, builds a new Dialog from the given context, fills in the body, starts the frame
 * animation and shows it. close dismisses the dialog again. The title argument is never read.
 */
package com.just.basicframework.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.basicframework.R;

/**
 * 进度对话框管理
 */

public class MessageProcessDlgUtil {

	private static MessageProcessDlgUtil instance = null;
	private Dialog progress = null;

	public static MessageProcessDlgUtil getInstance() {
		if (instance == null) {
			instance = new MessageProcessDlgUtil();
		}
		return instance;
	}
	
	/**
	 * 显示不可取消的进度对话框
	 * @param ctx		以activity环境初始化进度框
	 * @param title		对话框标题（未使用）
	 * @param body		对话框显示内容
	 */
	public void show(Context ctx, String title, String body) {
		// A dialog still showing is closed first, so close() always reaches the one on screen.
		close();
		// A null ctx reuses the previous Dialog object and its context instead of building a new
		// one.
		if (progress == null || ctx != null) {
			progress = new Dialog(ctx, R.style.jbf_processdlg_loading);
		}
		progress.setContentView(R.layout.jbf_processdlg_loading);
		if (body != null) {
			TextView tvBody = (TextView) progress.findViewById(R.id.jbf_dlg_body);
			tvBody.setText(body);
		}
		
		final ImageView ivLoading = (ImageView) progress.findViewById(R.id.loading);
		// The drawable is read and started in a posted runnable; the loading image must hold an
		// AnimationDrawable or the cast throws.
		ivLoading.post(new Runnable() {
			@Override
			public void run() {
				AnimationDrawable aid = (AnimationDrawable)ivLoading.getDrawable();
				aid.start();
			}
		});
		
		progress.setCancelable(false);
		progress.show();
	}
	
	/**
	 * Same steps as the three-argument show, except iscancel decides whether the back key may
	 * cancel the dialog.
	 */
	public void show(Context ctx, String title, String body,boolean iscancel) {
		close();
		if (progress == null || ctx != null) {
			progress = new Dialog(ctx, R.style.jbf_processdlg_loading);
		}
		progress.setContentView(R.layout.jbf_processdlg_loading);
		if (body != null) {
			TextView tvBody = (TextView) progress.findViewById(R.id.jbf_dlg_body);
			tvBody.setText(body);
		}
		
		final ImageView ivLoading = (ImageView) progress.findViewById(R.id.loading);
		ivLoading.post(new Runnable() {
			@Override
			public void run() {
				AnimationDrawable aid = (AnimationDrawable)ivLoading.getDrawable();
				aid.start();
			}
		});
		
		progress.setCancelable(iscancel);
		progress.show();
	}

	public void close() {
		// The reference is kept after dismiss, so a later show with a null ctx can reuse the same
		// dialog.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}

	}

}
