/*
 * Shows the ranking of one mock exam. The test id and description arrive as extras from the exam
 * list screen. The first onStart puts the description in the title bar and requests
 * a000_moke_exam_ranking_list for that test id. The reply becomes a SubjectRanking list that
 * RankingAdapter shows in the list view. The title view is created in initToolBarCenter and kept
 * in a field, so onStart relies on the toolbar setup having run before it.
 */
package com.cn.jalnerex.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.cn.jalnerex.R;
import com.cn.jalnerex.adpter.RankingAdapter;
import com.cn.jalnerex.message.MessageParameterFactory;
import com.cn.jalnerex.message.ResponseMessageExt;
import com.cn.jalnerex.message.http.HttpCall;
import com.cn.jalnerex.message.http.MessageTask;
import com.cn.jalnerex.message.http.MessageType;
import com.cn.jalnerex.po.SubjectRanking;
import com.cn.jalnerex.util.AppcodeUtil;
import com.just.wxcsgd.message.ResponseMessage;

import java.util.List;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 排名列表
 * 
 */
public class SubjectRankingListActivity extends BasicSherlockActivity implements
		View.OnClickListener {

	private ImageView ivGoBack;
	private boolean is_one = true;
	/**
	 * Created with a placeholder string in initToolBarCenter; onStart replaces the text with the
	 * exam description.
	 */
	private TextView actionbarTitle;
	private ListView listView;
	private RankingAdapter adapter;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(R.layout.sykf_subject_ranking_list);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The title change and the request happen once per activity instance.
		if (is_one) {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			// Keys come from SubjectRankingActivity.goToRankingList. A missing testid reads as 0, the
			// Bundle.getInt default.
			int testid = bundle.getInt("bk_moke_to_record_testid");
			String testdes = bundle.getString("bk_moke_to_record_testdes");
			actionbarTitle.setText(testdes);
			JSONObject params = MessageParameterFactory.getParaListByKeyValue(
					"testid", testid + "");
			MessageTask task = new MessageTask(
					"a000_moke_exam_ranking_list", params, this);
			HttpCall.getInstance().doTask(this, task);
			is_one = false;
		}
	}

	@Override
	protected void initToolBarLeft(LinearLayout container) {
		super.initToolBarLeft(container);
		ivGoBack = createImageView(R.drawable.ic_back);
		ivGoBack.setOnClickListener(this);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(
				R.dimen.back_left_margin);
		lp.gravity = Gravity.CENTER_VERTICAL;
		container.addView(ivGoBack, lp);
	}

	@Override
	protected void initToolBarCenter(LinearLayout container) {
		super.initToolBarCenter(container);
		actionbarTitle = createTextView(R.layout.jbf_nav_title,
				R.string.subject_moke_random_pumping);
		container.addView(actionbarTitle);
	}

	// 设置标题栏属性
	@Override
	protected void setActionBarProperty(ActionBar bar) {
		super.setActionBarProperty(bar);
		bar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.head_title_icon));
	}

	@Override
	public void onClick(View v) {
		if (ivGoBack == v) {
			goBack();
		} 
	}

	@Override
	public void onResponseMessage(ResponseMessageExt resObj, int msgType) {
		super.onResponseMessage(resObj, msgType);
		// Any message type other than FINISHED shows a toast and closes this screen.
		if (msgType == MessageType.FINISHED) {
			ResponseMessage res = (ResponseMessage) resObj.resObj;
			// The list is used only with status "200" and datatype 1; otherwise the server's info
			// text is toasted and the screen stays open.
			if ("200".equals(res.getHeader()
					.getStatus())
					&& (res.getHeader().getDatatype() == 1)) {
				JSONArray data = res.getBody().optJSONArray(
						"list");
				List<SubjectRanking> list = AppcodeUtil
						.getSubjectRankingList(data);
				// Unlike the other screens, there is no empty-list check here, so the adapter gets
				// whatever list the parser returns.
				initContentView(list);
			} else {
				Toast.makeText(this, res.getHeader().getInfo(),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}

	/**
	 * Looks up the list view and sets a new adapter each time it is called, replacing the previous
	 * one.
	 */
	@SuppressLint("InflateParams")
	private void initContentView(List<SubjectRanking> list) {
		listView = (ListView) findViewById(R.id.subject_ranking_list_listview);
		adapter = new RankingAdapter(list, this);
		listView.setAdapter(adapter);
		
	}
}
