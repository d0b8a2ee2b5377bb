/*
 * Shows the rules of one mock exam handed over by the previous screen and starts that exam. On the
 * first onStart it reads the SubjectMoke extra, fills in the total time and pass score from it,
 * and asks the server for the per-type rule list. The reply becomes one row per question type plus
 * a total question count. Tapping the start button sends a second request for that test's
 * questions for the logged-in user. onResponseMessage tells the two replies apart by their func
 * name, then opens the exam screen with the question list, test id and total time, all taken from
 * the shared moke field.
 */
package com.cn.jalnerex.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.cn.jalnerex.R;
import com.cn.jalnerex.app.KFApplication;
import com.cn.jalnerex.message.MessageParameterFactory;
import com.cn.jalnerex.message.ResponseMessageExt;
import com.cn.jalnerex.message.http.HttpCall;
import com.cn.jalnerex.message.http.MessageTask;
import com.cn.jalnerex.message.http.MessageType;
import com.cn.jalnerex.po.SubjectMoke;
import com.cn.jalnerex.po.SubjectMokeRule;
import com.cn.jalnerex.util.AppcodeUtil;
import com.just.basicframework.util.AndroidUtil;
import com.just.exam.po.Cc40ExSubject;
import com.just.wxcsgd.message.ResponseMessage;

import java.io.Serializable;
import java.util.List;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 答题规则
 * 
 */
public class SubjectMokeRuleActivity extends BasicSherlockActivity implements
		View.OnClickListener {

	private ImageView ivGoBack;
	/**
	 * Guards onStart so the request and text setup run once per activity instance, not again each
	 * time the screen returns from another activity.
	 */
	private boolean is_one = true;
	/**
	 * Set in the first onStart and read later by gotoExam and goToExamView, which run only after
	 * the screen is shown.
	 */
	private SubjectMoke moke;
	private Button moke_rule_button;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(R.layout.sykf_moke_rule);
		moke_rule_button = (Button) findViewById(R.id.subject_moke_rule_button);
		moke_rule_button.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (is_one) {
			// 初始化数据
			Intent intent = getIntent();
			// The extra key has to match the one the calling screen used; getExtras returns null
			// when the intent carries no extras.
			moke = (SubjectMoke) intent.getExtras().getSerializable(
					"bk_moke_to_subject_moke");
			JSONObject params = MessageParameterFactory.getParaListByKeyValue(
					"testid", moke.getTestid() + "");
			MessageTask task = new MessageTask(
					"a000_exam_baseparam_list", params, this);
			// The reply comes back later through onResponseMessage under func
			// a000_exam_baseparam_list, which builds the rule rows.
			HttpCall.getInstance().doTask(this, task);

			// 设置总时间，及格分数，满分
			TextView moke_rule_totaltime = (TextView) findViewById(R.id.moke_rule_totaltime);
			TextView moke_rule_passscope = (TextView) findViewById(R.id.moke_rule_passscope);
			// For example, a total time of 90 is shown as "90分钟".
			moke_rule_totaltime.setText(String.format("%d分钟",
					moke.getTotaltime()));
			// For example, a total score of 100 and a pass score of 60 are shown as
			// "满分100分,60分及格".
			moke_rule_passscope.setText(String.format("满分%d分,%d分及格",
					moke.getTotalscope(), moke.getPassscope()));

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
		TextView title = createTextView(R.layout.jbf_nav_title,
				R.string.subject_moke_rule_title);
		container.addView(title);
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
		// The back image is matched by reference because it is built in code by createImageView,
		// not found by id in the layout.
		if (ivGoBack == v) {
			goBack();
		} else {
			switch (v.getId()) {
			case R.id.subject_moke_rule_button:
				gotoExam();
				break;
			}
		}
	}

	@Override
	public void onResponseMessage(ResponseMessageExt resObj, int msgType) {
		super.onResponseMessage(resObj, msgType);
		// Any message type other than FINISHED counts as a failure and closes this screen.
		if (msgType == MessageType.FINISHED) {
			ResponseMessage res = (ResponseMessage) resObj.resObj;
			// A reply is used only when the status is "200" and datatype is 1; otherwise the
			// server's info text is toasted and the screen stays open.
			if ("200".equals(res.getHeader()
					.getStatus())
					&& (res.getHeader().getDatatype() == 1)) {
				JSONArray data = res.getBody().optJSONArray(
						"list");
				// Both requests share this callback, so the func name in the header decides which
				// reply this is.
				if (res.getHeader().getFunc()
						.equals("a000_exam_baseparam_list")) {
					List<SubjectMokeRule> list = AppcodeUtil
							.getModeRuleList(data);
					initContentView(list);
				} else if( res.getHeader().getFunc().equals("a000_moke_exam_getdata")){
					List<Cc40ExSubject> list = AppcodeUtil.getSubjectData(data,true);
					// A null or empty question list shows a toast and does not open the exam.
					if (list != null && list.size() >= 1) {
						goToExamView(list);
					} else {
						Toast.makeText(this, "没有查到符合条件的数据", Toast.LENGTH_SHORT)
								.show();
					}
				}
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
	 * Sends the logged-in username as staff_id together with the test id; the reply returns under
	 * func a000_moke_exam_getdata.
	 */
	private void gotoExam() {
		JSONObject params = MessageParameterFactory.getParaListByKeyValue(
				"staff_id", KFApplication.getInstance()
						.getUsername(), "testid", moke.getTestid() + "");
		MessageTask task = new MessageTask(
				"a000_moke_exam_getdata", params, this);
		HttpCall.getInstance().doTask(this, task);
	}

	private void goToExamView(List<Cc40ExSubject> list) {
		Bundle bundle = new Bundle();
		// The cast only works if the list returned by AppcodeUtil.getSubjectData is of a
		// serializable class.
		bundle.putSerializable("bk_moke_to_subject_list",
				(Serializable) list);
		bundle.putInt("bk_moke_to_subject_testid",
				moke.getTestid());
		bundle.putInt("bk_moke_to_subject_totaltime",
				moke.getTotaltime());
		this.startActivity(SubjectMokeContentActivity.class, bundle);

	}

	/**
	 * Adds one inflated row per rule to moke_rule_items and sums the question counts for the
	 * header. For example, rules with 10 and 5 questions give two rows and "15题". Rows are
	 * inflated with a null parent, which is why InflateParams is suppressed; their layout params
	 * are supplied at addView instead. Existing rows are not cleared, so a second call appends.
	 */
	@SuppressLint("InflateParams")
	private void initContentView(List<SubjectMokeRule> list) {
		TextView moke_rule_subjectcount = (TextView) findViewById(R.id.moke_rule_subjectcount);
		LinearLayout moke_rule_items = (LinearLayout) findViewById(R.id.moke_rule_items);
		int exam_count = 0;
		for (int i = 0; i < list.size(); i++) {
			SubjectMokeRule mokeRule = list.get(i);
			exam_count += list.get(i).getSubjectcount();
			View view = LayoutInflater.from(this).inflate(
					R.layout.sykf_moke_rule_item, null);
			((TextView) view.findViewById(R.id.moke_rule_item_typedes))
					.setText(mokeRule.getTypedes());
			((TextView) view.findViewById(R.id.moke_rule_item_subjectcount))
					.setText(String.format("题目数量:%d",
							mokeRule.getSubjectcount()));
			((TextView) view.findViewById(R.id.moke_rule_item_scope))
					.setText(String.format("每题%d分", mokeRule.getScope()));
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// Indents each rule row 10dp from the left.
			lp.leftMargin = AndroidUtil.dip2px(10);
			moke_rule_items.addView(view, lp);
		}
		// With an empty list the count text keeps whatever the layout set.
		if (list.size() > 0) {
			moke_rule_subjectcount.setText(String.format("%d题", exam_count));
		}
	}
}
