/*
 * Lists the current user's mock exam records and reloads them after a deletion. sendExamRecord
 * requests a000_moke_exam_record with the username, on the first onStart and again after each
 * successful a000_moke_exam_record_delete reply. onResponseMessage branches on the func name to
 * tell these apart. No code in this class sends the delete request, but its reply is handled here.
 * The activity is passed to RecordListAdapter twice, together with the screen width.
 */
package com.cn.jalnerex.ui;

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
import com.cn.jalnerex.adpter.RecordListAdapter;
import com.cn.jalnerex.app.KFApplication;
import com.cn.jalnerex.message.MessageParameterFactory;
import com.cn.jalnerex.message.ResponseMessageExt;
import com.cn.jalnerex.message.http.HttpCall;
import com.cn.jalnerex.message.http.MessageTask;
import com.cn.jalnerex.message.http.MessageType;
import com.cn.jalnerex.po.SubjectRecord;
import com.cn.jalnerex.util.AppViewCountUtil;
import com.cn.jalnerex.util.AppcodeUtil;
import com.just.wxcsgd.message.ResponseMessage;

import java.util.List;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 获取答题记录
 * 
 */
public class SubjectRecordActivity extends BasicSherlockActivity implements
		View.OnClickListener {

	private ImageView ivGoBack;
	private boolean is_one = true;
	private ListView listView;
	private RecordListAdapter adapter;
	/**
	 * The list last handed to the adapter; each reload replaces it.
	 */
	private List<SubjectRecord> records;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(R.layout.sykf_subject_record);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The first load runs once per activity instance; later reloads come only from delete
		// replies.
		if (is_one) {
			sendExamRecord();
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
				R.string.subject_record_title);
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
		if (ivGoBack == v) {
			goBack();
		}
	}

	@Override
	public void onResponseMessage(ResponseMessageExt resObj, int msgType) {
		super.onResponseMessage(resObj, msgType);
		if (msgType == MessageType.FINISHED) {
			ResponseMessage res = (ResponseMessage) resObj.resObj;
			// The func name is checked before the status, so finished replies with any other func
			// are ignored without a toast.
			if (res.getHeader().getFunc()
					.equals("a000_moke_exam_record")) {
				// Records are used only with status "200" and datatype 1; otherwise the server's
				// info text is toasted.
				if ("200".equals(res.getHeader()
						.getStatus())
						&& (res.getHeader().getDatatype() == 1)) {
					JSONArray data = res.getBody().optJSONArray(
							"list");
					List<SubjectRecord> list = AppcodeUtil
							.getSubjectRecordList(data);
					// An empty list empties the list view too, and shows a toast.
					initContentView(list);
					if (list == null || list.size() < 1) {
						Toast.makeText(this, "没有查到符合条件的数据", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(this, res.getHeader().getInfo(),
							Toast.LENGTH_SHORT).show();
				}
			} else if (res.getHeader().getFunc()
					.equals("a000_moke_exam_record_delete")) {
				// 删除成功后刷新记录
				if ("200".equals(res.getHeader()
						.getStatus())) {
					// The reload replaces the adapter, so the deleted record disappears once the
					// new list arrives.
					sendExamRecord();
				} else {
					Toast.makeText(this, res.getHeader().getInfo(),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// Other message types show a toast but keep the screen open.
			Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A new adapter is built each time from the given list, which may be null or empty, and the
	 * old adapter is dropped.
	 */
	private void initContentView(List<SubjectRecord> list) {
		records = list;
		listView = (ListView) findViewById(R.id.subject_record_listview);
		adapter = new RecordListAdapter(records, this,
				AppViewCountUtil.getDisplayWidth(this), this);
		listView.setAdapter(adapter);
	}

	// 请求答题记录
	private void sendExamRecord() {
		// The staff_id comes from the logged-in username held by KFApplication.
		JSONObject params = MessageParameterFactory.getParaListByKeyValue(
				"staff_id", KFApplication.getInstance().getUsername());
		MessageTask task = new MessageTask(
				"a000_moke_exam_record", params, this);
		HttpCall.getInstance().doTask(this, task);
	}
}
