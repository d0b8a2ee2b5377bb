/*
 * A LinearLayout that inflates its item layout into itself and fills one TextView with fixed
 * sample text in two styles. The setters then apply a background, title and time to views found in
 * that inflated layout.
 */
package com.cn.jalnerex.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jalnerex.R;

public class SubjectMokeItemView extends LinearLayout {
	private String text = "一，单选题\n\n1、在代售点和自动售票机上购票，发现身份信息被他人冒用，造成行程冲突不能购票时，可到（）办理相关手续\n\nA  车站窗口\n\nB  代售点窗口\n\nC  12306窗口\n\nD  自动售（取）票机";
	private TextView item_time;
	private TextView item_title;
	private TextView item_image;
	private LinearLayout item_linear;

	public SubjectMokeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views directly to this view, which
		// lets the findViewById calls resolve.
		inflater.inflate(R.layout.sykf_subject_moke_item, this);
		item_image = (TextView) findViewById(R.id.subject_moke_item_image);
		SpannableString styledText = new SpannableString(text);
		// The first six characters take one text style, and everything from index 6 to the end
		// takes the other.
		styledText.setSpan(new TextAppearanceSpan(context, R.style.subject_moke_text_font1), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(context, R.style.subject_moke_text_font2), 6, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		item_image.setText(styledText, TextView.BufferType.SPANNABLE);
	}

	public SubjectMokeItemView(Context context) {
		this(context, null);
	}

	public void setImageBackgroud(int imageid) {
		// The views are looked up on each call rather than kept from construction.
		item_linear = (LinearLayout) findViewById(R.id.subject_moke_item_linear);
		item_linear.setBackgroundResource(imageid);
	}

	public void setTitle(String title) {
		item_title = (TextView) findViewById(R.id.subject_moke_item_title);
		item_title.setText(title);
	}

	public void setTime(String time) {
		item_time = (TextView) findViewById(R.id.subject_moke_item_time);
		item_time.setText(time);
	}
}
