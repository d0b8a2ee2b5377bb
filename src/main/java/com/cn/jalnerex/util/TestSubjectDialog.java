/*
 * An AlertDialog that, when created, fills itself with a vertical column of buttons, one per
 * string in the supplied list. onCreate passes the stored list and listener to getDialogView,
 * which builds each button with getDialogContent and inserts a divider from getLineView between
 * neighbours. The same click listener is attached to every button.
 */
package com.cn.jalnerex.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cn.jalnerex.R;

import java.util.List;

public class TestSubjectDialog extends AlertDialog {

	private View.OnClickListener listener;
	private List<String> list;
	private Context context;

	public TestSubjectDialog(Context context, int theme, List<String> list,
			View.OnClickListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.list = list;
	}

	/**
	 * Leaves list and listener unset, so getDialogView returns null for dialogs made this way, and
	 * the dialog shows no content view.
	 */
	public TestSubjectDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a null or empty list, getDialogView returns null and no content view is set.
		View view = getDialogView(list, listener);
		if (view != null) {
			setContentView(view);
		}
	}

	@SuppressLint("ResourceAsColor")
	public View getDialogView(List<String> list, View.OnClickListener listener) {
		LinearLayout subject_linear = null;
		if (list != null && list.size() > 0) {
			subject_linear = new LinearLayout(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			subject_linear.setLayoutParams(params);
			subject_linear.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < list.size(); i++) {
				Button button = getDialogContent();
				button.setOnClickListener(listener);
				button.setText(list.get(i));
				subject_linear.addView(button);
				// Dividers go only between buttons, so three strings give three buttons and two
				// lines.
				if (i != list.size() - 1) {
					subject_linear.addView(getLineView());
				}
			}
		}
		return subject_linear;
	}

	@SuppressLint("ResourceAsColor")
	private View getLineView() {
		View view = new View(context);
		LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The height is in raw pixels, not dp, so the line stays one pixel thick on every screen
		// density.
		view_params.height = 1;
		view.setLayoutParams(view_params);
		view.setBackgroundColor(context.getResources().getColor(R.color.test_subject_choose_dialogline));
		return view;
	}

	@SuppressLint("ResourceAsColor")
	private Button getDialogContent() {
		Button b = new Button(context);
		LinearLayout.LayoutParams button_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		b.setLayoutParams(button_params);
		// The padding is in pixels, while setTextSize(float) takes scaled pixels by default.
		b.setPadding(6, 6, 6, 6);
		b.setTextSize(17);
		b.setBackgroundResource(R.drawable.test_subject_choose_dialogbutton);
		b.setTextColor(context.getResources().getColor(R.color.test_subject_choose_dialog_item));
		return b;
	}

}
