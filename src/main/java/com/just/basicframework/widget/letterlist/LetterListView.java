/*
 * Wraps a list, inflated from the contentListView attribute, with a narrow index column on its
 * right and a centred letter overlay. The index column's adapter is rebuilt on each size change
 * from the view height and the letterStr attribute. Its constructor queries the content adapter,
 * so setAdapter must run before the first layout. A touch on the index column turns its Y into a
 * row, shows that character or its mapped label, and scrolls the list to getIndex's row. A handler
 * hides the overlay 500 ms after the last touch.
 */
package com.just.basicframework.widget.letterlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.just.basicframework.R;
import com.just.basicframework.util.AndroidUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LetterListView extends FrameLayout {

	/**
	 * The only message sent; handleLetterMessage ignores the message contents.
	 */
	private final int MSG_HIDE_LETTER = 0;

	/**
	 * Width in dp, passed through AndroidUtil.dip2px when the column is laid out.
	 */
	private final int LETTER_LIST_VIEW_WIDTH = 30;
	private LetterBaseAdapter mAdapter;
	private ListView mListView;
	private ListView mLetterListView;
	private TextView mLetterTextView;
	private LetterAdapter mLetterAdapter;
	private Handler mLetterhandler;

	public LetterListView(Context context) {
		super(context);
		initListView(context, null);
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListView(context, attrs);
	}

	private void initListView(Context context, AttributeSet attrs) {
		// Only the XML constructor can succeed, because construction in code passes null attrs.
		if (attrs == null) {
			throw new RuntimeException(
					"LetterListView can only use in a xml, not in code");
		}

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.LetterListView);
		// Default -1 makes a missing attribute fail the check below.
		int listViewLayoutId = typedArray.getResourceId(R.styleable.LetterListView_contentListView, -1);
		// JSON text: its "letter_str" key gives the index characters, and any other key maps a
		// character to the label shown in the overlay.
		letterStr = typedArray.getString(R.styleable.LetterListView_letterStr);
		// 必须要回收typedArray
		typedArray.recycle();

		if (listViewLayoutId <= 0) {
			throw new RuntimeException(
					"LetterListView must set the content listView");
		}

		LinearLayout containView = new LinearLayout(context);
		containView.setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mListView = (ListView) inflater.inflate(listViewLayoutId, null, false);
		// Zero width with weight 1 lets the content list fill all width left of the fixed index
		// column.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT);
		lp.weight = 1;

		mLetterListView = (ListView) inflater.inflate(
				R.layout.letter_list_letter, null, false);
		mLetterListView.setOnTouchListener(mLetterOnTouchListener);
		LinearLayout.LayoutParams letterListLp = new LinearLayout.LayoutParams(
				AndroidUtil.dip2px(LETTER_LIST_VIEW_WIDTH),
				LayoutParams.MATCH_PARENT);

		FrameLayout.LayoutParams containLp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(containView, containLp);
		containView.addView(mListView, lp);
		containView.addView(mLetterListView, letterListLp);

		mLetterTextView = (TextView) inflater.inflate(
				R.layout.letter_list_position, null, false);
		FrameLayout.LayoutParams letterLp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		this.addView(mLetterTextView, letterLp);
		mLetterTextView.setVisibility(View.INVISIBLE);
		// Created on the constructing thread, so hide messages run on that thread's looper.
		mLetterhandler = new LetterHandler(this);
	}

	public void setAdapter(LetterBaseAdapter adapter) {
		if (adapter != null) {
			mAdapter = adapter;
			mListView.setAdapter(mAdapter);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mListView.setOnItemClickListener(onItemClickListener);
	}

	private String letterStr;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Built from the height inside the padding, so row height and touch mapping match the
		// current size.
		mLetterAdapter = new LetterAdapter(h - getPaddingTop()
				- getPaddingBottom(), letterStr);
		mLetterListView.setAdapter(mLetterAdapter);
	}

	private class LetterAdapter extends BaseAdapter {

		/**
		 * The leading '+' and trailing '#' match the HEADER and FOOTER constants of
		 * LetterBaseAdapter.
		 */
		private static final String LETTER_STR = "+ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
		private String letterStr = LETTER_STR;
		private JSONObject letterObj;
		private int itemHeight;
		private char[] letterArray;

		public LetterAdapter(int height, String letterStr) {
			if (!TextUtils.isEmpty(letterStr)) {
				try {
					// Invalid JSON is printed and ignored, keeping the default string; JSON
					// without letter_str gives an empty string, which is reset below.
					letterObj = new JSONObject(letterStr);
					this.letterStr = letterObj.optString("letter_str");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (TextUtils.isEmpty(this.letterStr)) {
				this.letterStr = LETTER_STR;
			}

			// If getIndex returns -1 for 'Q', 'Q' is dropped, leaving 27 rows that are each a bit
			// taller.
			if (mAdapter.hideLetterNotMatch()) {
				List<Character> list = new ArrayList<Character>();
				char[] allArray = this.letterStr.toCharArray();
				for (int i = 0; i < allArray.length; i++) {
					char letter = allArray[i];
					int position = mAdapter.getIndex(letter);
					if (position >= 0) {
						list.add(letter);
					}
				}
				letterArray = new char[list.size()];
				for (int i = 0; i < list.size(); i++) {
					letterArray[i] = list.get(i);
				}
				list.clear();
			} else {
				letterArray = this.letterStr.toCharArray();
			}

			// 没有可显示的字母时不做除法
			itemHeight = letterArray.length == 0 ? 0 : height / letterArray.length;
		}

		@Override
		public int getCount() {
			return letterArray.length;
		}

		@Override
		public Object getItem(int position) {
			return letterArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LetterViewHolder holder;
			if (convertView == null) {
				holder = new LetterViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.letter_list_letter_item, parent, false);
				// 每行高度与触摸换算的步长一致
				convertView.getLayoutParams().height = itemHeight;
				holder.tvLetter = (TextView) convertView
						.findViewById(R.id.tv_letter);
				holder.tvLetter.setPadding(0, 0, 0, 0);
				// Text size is three quarters of the row height after conversion to sp.
				holder.tvLetter.setTextSize((float) (AndroidUtil.px2sp(itemHeight) * 0.75));
				holder.tvLetter.setTextColor(parent.getContext().getResources().getColor(android.R.color.black));
				convertView.setTag(holder);
			} else {
				holder = (LetterViewHolder) convertView.getTag();
			}
			holder.tvLetter.setText(String.valueOf(letterArray[position]));
			return convertView;
		}

		public class LetterViewHolder {
			public TextView tvLetter;
		}

		public String getShowStr(String value) {
			// With {"letter_str":"+AB#","+":"Top"}, touching '+' shows "Top"; empty or missing
			// mappings fall back to the character itself.
			if (!TextUtils.isEmpty(letterStr) && letterObj != null
					&& letterObj.has(value)) {
				String jsonValue = letterObj.optString(value);
				if (!TextUtils.isEmpty(jsonValue)) {
					value = jsonValue;
				}
			}
			return value;
		}

		/**
		 * Example: with itemHeight 20, a height of 45 gives row 2, and heights past the last row
		 * or above the top give -1.
		 */
		public int getTouchPoistion(int height) {
			if (itemHeight <= 0) {
				return -1;
			}
			int position = height / itemHeight;
			if (position >= getCount() || position < 0) {
				position = -1;
			}
			return position;
		}
	}

	private View.OnTouchListener mLetterOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int height = (int) event.getY() - v.getTop();
			int position = mLetterAdapter
					.getTouchPoistion(height);

			boolean handled = false;
			// Touches outside any row return false, leaving the event unconsumed; a hit returns
			// true, so the index list itself does not scroll.
			if (position >= 0) {
				char letter = (Character) mLetterAdapter.getItem(position);
				String value = String.valueOf(letter);
				value = mLetterAdapter.getShowStr(value);
				showLetter(value);
				// The raw character, not the display label, is what the content adapter is asked
				// to locate.
				int select = mAdapter.getIndex(letter);
				if (select >= 0) {
					mListView.setSelection(select);
				}
				handled = true;
			}
			return handled;
		}
	};

	private void showLetter(String letter) {
		if (mLetterTextView.getVisibility() != View.VISIBLE) {
			mLetterTextView.setVisibility(View.VISIBLE);
			mLetterListView
					.setBackgroundResource(android.R.color.darker_gray);
		}

		mLetterTextView.setText(letter);
		// Cancelling the pending hide keeps the overlay up while the finger drags, so it
		// disappears 500 ms after the last touch.
		mLetterhandler.removeMessages(MSG_HIDE_LETTER);
		mLetterhandler.sendEmptyMessageDelayed(MSG_HIDE_LETTER, 500);
	}

	private void handleLetterMessage(Message msg) {
		mLetterTextView.setVisibility(View.INVISIBLE);
		mLetterListView
				.setBackgroundResource(android.R.color.transparent);
	}

	/**
	 * Static and soft-referenced, so queued messages do not keep the view strongly reachable; a
	 * message arriving after the view is collected does nothing.
	 */
	private static class LetterHandler extends Handler {

		private SoftReference<LetterListView> srLetterListView;

		public LetterHandler(LetterListView letterListView) {
			srLetterListView = new SoftReference<LetterListView>(letterListView);
		}

		@Override
		public void handleMessage(Message msg) {
			LetterListView letterListView = srLetterListView.get();
			if (letterListView != null) {
				letterListView.handleLetterMessage(msg);
			}
		}
	}
}
