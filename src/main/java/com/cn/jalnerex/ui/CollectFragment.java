/*
 * Hosts two child pages in a ViewPager: collected items (MyCollectFragment) and error items
 * (MyErrorFragment). It also has a pair of selector layouts and its own title bar with a clear
 * button. Choosing a tab, through a selector or setCurrentView, moves the pager and swaps the
 * title text, icons and text colors together. The clear button asks for confirmation, deletes the
 * current tab's records through Cc40ExSubjectDaoImpl, then rebuilds the pager. The fragment must
 * be attached to a MainActivity, whose reference is used to build the title views and the dialog.
 */
package com.cn.jalnerex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.cn.jalnerex.R;
import com.cn.jalnerex.adpter.PageFragmentAdapter;
import com.just.basicframework.widget.dialog.SimpleDialog;
import com.just.exam.dao.Cc40ExSubjectDaoI;
import com.just.exam.dao.Cc40ExSubjectDaoImpl;

import java.util.ArrayList;
import java.util.List;

public class CollectFragment extends SherlockFragment implements
		View.OnClickListener {
	/**
	 * Page indexes in the ViewPager: collect is page 0 and error is page 1, matching the order in
	 * which the fragments are added.
	 */
	public static final int TAB_COLLECT = 0;
	public static final int TAB_ERROR = 1;

	private View currentView;

	private ViewPager viewPager;
	private PageFragmentAdapter adapter;
	private List<SherlockFragment> fragments = new ArrayList<SherlockFragment>();
	/**
	 * Page indexes handed to PageFragmentAdapter together with the fragment list.
	 */
	private int[] indexs = { 0, 1 };

	private LinearLayout my_collect_linear;
	private LinearLayout my_error_linear;
	/**
	 * Icon and label of each selector; collectClick and myerrorClick swap their pressed and normal
	 * drawables and colors as a pair.
	 */
	private TextView my_collect_image;
	private TextView my_collect_text;
	private TextView my_error_image;
	private TextView my_error_text;

	/**
	 * Set in onAttach and cleared in onDetach; the title view, the clear button and the dialog all
	 * read it.
	 */
	private MainActivity currentActivity;

	private TextView titleTextView;
	private Button clearButton;

	/**
	 * Both child fragments are created once with this fragment and reused every time the adapter
	 * is rebuilt.
	 */
	private MyCollectFragment collectFragment = new MyCollectFragment();
	private MyErrorFragment errorFragment = new MyErrorFragment();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		currentView = inflater.inflate(R.layout.main_collection, container,
				false);

		// The title bar is built first because collectClick and myerrorClick write to
		// titleTextView, which initToolBarCenter creates.
		initTitleLayout();

		viewPager = (ViewPager) currentView
				.findViewById(R.id.main_collect_viewPager);
		my_collect_linear = (LinearLayout) currentView
				.findViewById(R.id.main_collect_my_collect);
		my_error_linear = (LinearLayout) currentView
				.findViewById(R.id.main_collect_my_error);

		my_collect_image = (TextView) currentView
				.findViewById(R.id.main_collect_my_collect_image);
		my_collect_text = (TextView) currentView
				.findViewById(R.id.main_collect_my_collect_text);
		my_error_image = (TextView) currentView
				.findViewById(R.id.main_collect_my_error_image);
		my_error_text = (TextView) currentView
				.findViewById(R.id.main_collect_my_error_text);

		my_collect_linear.setOnClickListener(this);
		my_error_linear.setOnClickListener(this);

		fragments.add(collectFragment);
		fragments.add(errorFragment);

		adapter = new PageFragmentAdapter(getChildFragmentManager(), indexs,
				fragments);
		viewPager.setAdapter(adapter);

		return currentView;
	}

	/**
	 * Rebuilds the adapter over the same child fragments while keeping the visible tab. The page
	 * index is read before setAdapter, since a new adapter starts the pager at its first page;
	 * setCurrentView then restores the page and its highlight. Example: on the error tab
	 * curent_tab is 1, so myerrorClick runs again after the rebuild.
	 */
	public void initViews() {
		if (fragments == null || fragments.size() < 1) {
			fragments.add(collectFragment);
			fragments.add(errorFragment);
		}

		int curent_tab = 0;
		if (viewPager != null) {
			curent_tab = viewPager.getCurrentItem();
		}
		adapter = new PageFragmentAdapter(getChildFragmentManager(), indexs,
				fragments);
		viewPager.setAdapter(adapter);

		setCurrentView(curent_tab);

	}

	/**
	 * Indexes other than TAB_COLLECT and TAB_ERROR are ignored and leave the page unchanged.
	 */
	public void setCurrentView(int tab_index) {
		if (tab_index == TAB_COLLECT) {
			collectClick();
		} else if (tab_index == TAB_ERROR) {
			myerrorClick();
		}
	}

	/**
	 * Fills the three slots of the included title layout, leaving the left slot empty. Nothing is
	 * added when the view or the title layout is missing.
	 */
	private void initTitleLayout() {
		if (currentView != null) {
			View llTitleLayout = currentView
					.findViewById(R.id.main_collect_ll_title_layout);
			if (llTitleLayout != null) {
				// 左侧区域
				LinearLayout leftContainer = (LinearLayout) llTitleLayout
						.findViewById(R.id.jbf_layout_toolbar_left);
				initToolBarLeft(leftContainer);
				// 中间区域
				LinearLayout centerContainer = (LinearLayout) llTitleLayout
						.findViewById(R.id.jbf_layout_toolbar_center);
				initToolBarCenter(centerContainer);
				// 右侧区域
				LinearLayout rightContainer = (LinearLayout) llTitleLayout
						.findViewById(R.id.jbf_layout_toolbar_right);
				initToolBarRight(rightContainer);

			}
		}
	}

	private void initToolBarLeft(LinearLayout leftContainer) {

	}

	protected void initToolBarCenter(LinearLayout container) {
		titleTextView = createTextView(R.layout.jbf_nav_title,
				R.string.main_collect_my_collect);
		container.addView(titleTextView);
	}

	protected void initToolBarRight(LinearLayout container) {
		// The clear button is made in code from the activity's base context, so onClick matches it
		// by reference.
		clearButton = new Button(currentActivity.getBaseContext());
		clearButton.setText(getString(R.string.main_collect_clear));
		clearButton.setSingleLine(true);
		clearButton.setTextColor(currentActivity.getBaseContext()
				.getResources().getColor(R.color.skin_bar_btn));
		clearButton.setTextSize(16);
		clearButton.setBackgroundColor(currentActivity.getBaseContext()
				.getResources().getColor(R.color.transparent));
		clearButton.setOnClickListener(this);
		container.addView(clearButton);
	}

	@Override
	public void onClick(View v) {
		// The clear button is checked first by identity; the two selector layouts are matched by
		// id.
		if (v == clearButton) {
			clearButton();
		} else {
			switch (v.getId()) {
			case R.id.main_collect_my_collect:
				collectClick();
				break;
			case R.id.main_collect_my_error:
				myerrorClick();
				break;
			default:
				break;
			}
		}
	}

	private void collectClick() {

		viewPager.setCurrentItem(TAB_COLLECT);

		titleTextView.setText(R.string.main_collect_my_collect);

		my_collect_image.setBackgroundResource(R.drawable.main_collect_my_collect_p);
		my_collect_text
				.setTextColor(getResources().getColor(R.color.font_col_5));

		my_error_image.setBackgroundResource(R.drawable.main_collect_my_error_n);
		my_error_text
				.setTextColor(getResources().getColor(R.color.font_col_2));
	}

	private void myerrorClick() {

		viewPager.setCurrentItem(TAB_ERROR);
		titleTextView.setText(R.string.main_collect_my_error);

		my_collect_image.setBackgroundResource(R.drawable.main_collect_my_collect_n);
		my_collect_text
				.setTextColor(getResources().getColor(R.color.font_col_2));

		my_error_image.setBackgroundResource(R.drawable.main_collect_my_error_p);
		my_error_text.setTextColor(getResources().getColor(R.color.font_col_5));
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity == null || !(activity instanceof MainActivity)) {
			throw new RuntimeException(
					"attach activity is not a MainSlidingPanelActivity");
		}

		currentActivity = (MainActivity) activity;
	}

	/**
	 * The dialog text depends on the current page, with a generic message for any other index. On
	 * OK the dialog is dismissed and the current tab's records are deleted, passing 1 for collect
	 * or 2 for error. The pager is then rebuilt and the tab's title and highlight reapplied.
	 * Cancel only dismisses.
	 */
	private void clearButton() {
		String content = "你是否清空数据......";

		if (viewPager.getCurrentItem() == TAB_COLLECT) {
			content = "你是否清空我的所有收藏......";
		} else if (viewPager.getCurrentItem() == TAB_ERROR) {
			content = "你是否清空我的所有错题......";
		}

		final SimpleDialog sd = new SimpleDialog(currentActivity,
				0).setDlgTitle("系统提示")
				.setMessage(content).setOkText("确定").setCancelText("取消");
		sd.setOnOKListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					if (sd != null) {
						sd.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (viewPager.getCurrentItem() == TAB_COLLECT) {
					Cc40ExSubjectDaoI daoI = new Cc40ExSubjectDaoImpl();
					daoI.delete(1);
					// initViews already reselects the current tab, so the collectClick that
					// follows repeats the same selection.
					initViews();
					collectClick();
				} else if (viewPager.getCurrentItem() == TAB_ERROR) {
					Cc40ExSubjectDaoI daoI = new Cc40ExSubjectDaoImpl();
					daoI.delete(2);
					initViews();
					myerrorClick();
				}
			}
		}).setOnCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					if (sd != null) {
						sd.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		// Showing is wrapped in try/catch, so a failure to display the dialog is only printed as a
		// stack trace.
		if (sd != null) {
			try {
				sd.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void onDetach() {
		super.onDetach();
		currentActivity = null;
	}

	/**
	 * Both overloads inflate a title TextView from a layout resource through the attached
	 * activity; this int form looks up the string first.
	 */
	protected TextView createTextView(int textViewResid, int resid) {
		return createTextView(textViewResid, getString(resid));
	}

	protected TextView createTextView(int textViewResid, CharSequence text) {
		TextView v = (TextView) LayoutInflater.from(currentActivity).inflate(
				textViewResid, null);
		v.setText(text);
		return v;
	}

	/**
	 * Accessors give callers the fixed child fragment instances.
	 */
	public MyCollectFragment getCollectFragment() {
		return collectFragment;
	}

	public MyErrorFragment getErrorFragment() {
		return errorFragment;
	}

}
