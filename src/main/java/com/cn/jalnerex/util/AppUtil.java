/*
 * Builds bottom-anchored menu dialogs and toolbar action cells at runtime. createMenu inflates a
 * layout and passes it to creteMenu, which sizes the window to the full display width and the
 * display height minus dip2px(170), slides it in from the bottom and wires a cancel button found
 * by framework id. setToolBarRightView appends an icon-over-label cell to a toolbar container and
 * returns the created views so the caller can attach clicks or change the text or icon later.
 */
package com.cn.jalnerex.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jalnerex.R;
import com.just.basicframework.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {

	/**
	 * 创建dialog菜单
	 * @param act
	 * @param contentView 菜单内容
	 * @return
	 */
	public static Dialog creteMenu(final Activity act,View contentView) {
		final Dialog dialog = new Dialog(act, R.style.test_subject_content_dialog);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		// The window's params are edited here and then written back with setAttributes, which is
		// what makes the window apply the new width and height.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = AppViewCountUtil.getDisplayWidth(act);
		lp.height = AppViewCountUtil.getDisplayHeight(act)
				- AndroidUtil.dip2px(170);
		dialog.getWindow().setAttributes(lp);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimFromBottom);
		// Only a view with the framework id android.R.id.button1 gets the dismiss handler; a
		// layout without one closes only through an outside touch or back.
		View btnCancel = contentView
				.findViewById(android.R.id.button1);
		if (btnCancel != null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						if (dialog != null) {
							dialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		return dialog;
	}
	
	/**
	 * 创建一个dialog菜单
	 * @param act 上下文对象，比如Activity
	 * @param layout_id 布局id，
	 * @return
	 */
	public static Dialog createMenu(final Activity act ,int layout_id){
		// Inflating with a null root drops the root view's layout_ attributes, so the window size
		// set in creteMenu decides the menu's size.
		View contentView = LayoutInflater.from(act).inflate(layout_id, null);
		return creteMenu(act, contentView);
	}
	
	/**
	 * 设置toolbar右边的控件
	 * @param context
	 * @param right_view ToolBar的right_view
	 * @param img_ll 图片的layout
	 * @param btn_text 按钮的TextView
	 * @param str TextView显示的文字
	 * @param imgBtn_id 按钮图标
	 * @return
	 */
	public static  List<View> setToolBarRightView(Context context,LinearLayout right_view,LinearLayout img_ll,TextView btn_text,
			String str,int imgBtn_id){
		// Returned order is fixed: index 0 is the icon, 1 the label, 2 the clickable container.
		List<View> view_list = new ArrayList<View>();
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams.width = AndroidUtil.dip2px(53);
		lparams.gravity= Gravity.CENTER;
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		ImageView imgBtn = createImageView(context,imgBtn_id);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		lp.topMargin = AndroidUtil.dip2px(3);
		lp.height = AndroidUtil.dip2px(23);
		lp.width = AndroidUtil.dip2px(23);
		linearLayout.addView(imgBtn, lp);
		// The icon and label are made non-clickable so taps fall through to the clickable
		// container.
		imgBtn.setClickable(false);
	
		TextView timerText = createTextView(context, str);
		timerText.setTextSize(13);
		timerText.setTextColor(context.getResources().getColor(
				R.color.white));
		LinearLayout.LayoutParams lptxt = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lptxt.gravity = Gravity.CENTER;
		lptxt.topMargin  = AndroidUtil.dip2px(3);
		linearLayout.addView(timerText,lptxt);
		timerText.setClickable(false);
		
		// Each call appends a new cell, so calling it twice on the same right_view adds a second
		// cell.
		right_view.addView(linearLayout,lparams);
		linearLayout.setClickable(true);
		
		view_list.add(imgBtn);
		view_list.add(timerText);
		view_list.add(linearLayout);
		
		return view_list;
	}
	
	private static ImageView createImageView(Context context,int resid) {
		ImageView img = new ImageView(context);
		img.setBackgroundResource(resid);
		return img;
	}
	
	private static TextView createTextView(Context context, CharSequence text) {
		TextView v = new TextView(context);
		v.setText(text);
		return v;
	}
	
}
