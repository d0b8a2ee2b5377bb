/*
 * A two-button confirmation dialog built on the finishexam_choose_dialog layout. The constructor
 * inflates it and keeps the text view and both buttons, so the setters work right after
 * construction.
 */
package com.cn.jalnerex.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn.jalnerex.R;

public class FinishexamCustomDialog extends Dialog{
	/* 对话框视图 */
	private TextView contentView;
	private Button cancelButton;
	private Button okButton;
	
	/**
	 * Uses the same dialog style as CustomDialog and the AppUtil menus.
	 */
	public FinishexamCustomDialog(Context context) {
		super(context, R.style.test_subject_content_dialog);
		setCustomDialog();
	}
	
	@SuppressLint("InflateParams")
	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.finishexam_choose_dialog, null);
		cancelButton = (Button) mView.findViewById(R.id.finshexam_choose_dialog_continue);
		okButton = (Button) mView.findViewById(R.id.finshexam_choose_dialog_ok);
		contentView = (TextView) mView.findViewById(R.id.finshexam_choose_dialog_content);
		super.setContentView(mView);
	}
	
	public void setTextContent(String content){
		contentView.setText(content);
	}

	/**
	 * The dialog adds no dismiss to either button; the handlers must close it themselves.
	 */
	public void setCanelListener(View.OnClickListener listener){
		cancelButton.setOnClickListener(listener);
	}
	
	public void setOkListener(View.OnClickListener listener){
		okButton.setOnClickListener(listener);
	}
}
