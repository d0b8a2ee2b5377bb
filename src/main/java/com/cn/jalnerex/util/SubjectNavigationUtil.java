/*
 * Lays out a grid of numbered buttons, one per subject and five per row, coloured by each
 * subject's result value. setSubjectView walks the list, starts a new horizontal row every fifth
 * item and sizes every button from the display width read in the constructor.
 */
package com.cn.jalnerex.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cn.jalnerex.R;
import com.just.basicframework.util.AndroidUtil;
import com.just.exam.po.Cc40ExSubject;

import java.util.List;

/**
 * 创建题目的导航界面
 */
public class SubjectNavigationUtil {
	
	private static final int line_number = 5;
	
	private List<Cc40ExSubject> list;
	/**
	 * Holds the row currently being filled; it carries over from one loop pass to the next inside
	 * setSubjectView.
	 */
	private LinearLayout layout;
	private Context context ;
	private int diaplayWidth;

	public SubjectNavigationUtil(List<Cc40ExSubject> list,Activity activity){
		this.list = list;
		this.context = activity.getBaseContext();
		diaplayWidth = AppViewCountUtil.getDisplayWidth(activity);
	}

	/**
	 * Appends to rootview without clearing it, so a second call adds a second full grid.
	 */
	public void setSubjectView(LinearLayout rootview ,View.OnClickListener listener) {
		for (int i = 0; i < list.size(); i++) {
			// New rows start at i = 0, 5, 10 and so on; 12 subjects give rows of 5, 5 and 2.
			if (i % line_number == 0) {
				layout = createLinear();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				rootview.addView(layout, lp);
			}
			Button button = createButton();
			
			button.setText(String.valueOf(i+1));
			// Only result 2 also sets black text; values outside 0 to 3 keep the default button
			// background.
			switch (list.get(i).getResult()) {
			case 2:// 未作答
				button.setTextColor(context.getResources().getColor(R.color.black));
				button.setBackgroundResource(R.drawable.subject_no_answer);
				break;
			case 3:// 存在答案
				button.setBackgroundResource(R.drawable.subject_have_answer);
				break;
			case 1:// 回答正确
				button.setBackgroundResource(R.drawable.subject_right_answer);
				break;
			case 0:// 回答错误
				button.setBackgroundResource(R.drawable.subject_error_answer);
				break;

			default:
				break;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = AndroidUtil.dip2px(8);
			params.rightMargin = AndroidUtil.dip2px(8);
			params.topMargin = AndroidUtil.dip2px(8);
			params.bottomMargin  = AndroidUtil.dip2px(8);
			// Width is a fifth of the display minus dip2px(18), leaving room for the dip2px(8)
			// margins on both sides. Height is three quarters of that width, divided by 4 first: a
			// width of 198 gives 49 * 3 = 147.
			params.width = diaplayWidth/line_number - AndroidUtil.dip2px(18);
			int button_height = (diaplayWidth/line_number - AndroidUtil.dip2px(18))/4*3;
			params.height = button_height;
			layout.addView(button, params);
			button.setOnClickListener(listener);
		}
	}

	private LinearLayout createLinear() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		return layout;
	}
	
	@SuppressLint("NewApi")
	private Button createButton() {
		Button button = new Button(context);
		button.setTextSize(16);
		return button;
	}
	
	
}
