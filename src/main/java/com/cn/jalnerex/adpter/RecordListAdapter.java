/*
 * Lists the user's exam records, each in a row that can be swiped sideways to reveal a delete
 * button. The row content is stretched to the screen width, so the button starts out of view. A
 * touch listener snaps each row fully open or closed and closes the row released before it. The
 * adapter handles clicks itself: delete sends a removal request, and the score area opens
 * SubjectGradeActivity with that record.
 */
package com.cn.jalnerex.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.jalnerex.R;
import com.cn.jalnerex.app.KFApplication;
import com.cn.jalnerex.message.MessageParameterFactory;
import com.cn.jalnerex.message.http.HttpCall;
import com.cn.jalnerex.message.http.MessageTask;
import com.cn.jalnerex.po.SubjectRecord;
import com.cn.jalnerex.ui.BasicSherlockActivity;
import com.cn.jalnerex.ui.SubjectGradeActivity;
import com.cn.jalnerex.util.StringUtil;

import java.util.List;

import org.json.ext.JSONObject;

/** 
 * 记录列表适配器
 */
public class RecordListAdapter extends BaseAdapter implements View.OnClickListener {

	public List<SubjectRecord> records;//记录列表
	private Context context;//上下文
	/**
	 * Applied as the content width so the delete button sits just past the screen edge.
	 */
	private int screenWidth;// 当前屏幕宽度
	/**
	 * Remembered so the next ACTION_DOWN on any row can scroll it closed.
	 */
	private View view;//最近一次抬起手指的列表项
	private BasicSherlockActivity current_activity;// 当前Activity

	public RecordListAdapter(List<SubjectRecord> records,Context context,int screenWidth,BasicSherlockActivity current_activity) {
		super();
		this.records=records;
		this.context=context;
		this.screenWidth=screenWidth;
		this.current_activity=current_activity;
	}
	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ClickableViewAccessibility") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sykf_subject_record_list_item, parent, false);
			holder = new ViewHolder();
			holder.hSView =(HorizontalScrollView)convertView.findViewById(R.id.subject_record_list_hsv);
			holder.list_title = (TextView) convertView.findViewById(R.id.subject_record_list_title);
			holder.list_score = (TextView) convertView.findViewById(R.id.subject_record_list_score);
			holder.list_usehour= (TextView) convertView.findViewById(R.id.subject_record_usehour);
			holder.list_time= (TextView) convertView.findViewById(R.id.subject_record_list_time);
			holder.list_delete = (Button) convertView.findViewById(R.id.subject_record_list_delete);
			holder.list_content = (RelativeLayout) convertView.findViewById(R.id.subject_record_list_content);
			holder.list_linear = (LinearLayout) convertView.findViewById(R.id.subject_record_list_linear);
			ViewGroup.LayoutParams lp =holder.list_content.getLayoutParams();
			// This is set only on inflation, since recycled rows keep the width they already have.
			lp.width=screenWidth;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position is stored in the tags because the same button and area are rebound to other
		// records on recycling. onClick reads it back.
		holder.list_delete.setTag(position);
		holder.list_linear.setTag(position);
		// Set on every bind, replacing the listener from the row's previous position.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (view != null) {
						ViewHolder mholder = (ViewHolder) view.getTag();
						mholder.hSView.smoothScrollTo(0, 0);
					}
					// Returning false lets the scroll view still receive the down event and
					// scroll.
					return false;
				case MotionEvent.ACTION_UP:
					ViewHolder mholder = (ViewHolder) v.getTag();
					view = v;
					// Snap rule: with a 120px delete button, a scrollX of 50 is below 60 and the
					// row closes, while a scrollX of 80 opens it to exactly 120.
					int scrollX = mholder.hSView.getScrollX();
					int actionW = mholder.list_delete.getWidth();
					if (scrollX < actionW / 2) {
						mholder.hSView.smoothScrollTo(0, 0);
					} else {
						mholder.hSView.smoothScrollTo(actionW, 0);
					}
					// Consuming the up event keeps the snap position from being overridden.
					return true;
				}
				return false;
			}
		});
		
		// A recycled row can arrive scrolled open, so it is reset before showing another record.
		if (holder.hSView.getScrollX() != 0)
		{
			holder.hSView.scrollTo(0, 0);
		}
		SubjectRecord record=records.get(position);
		
		holder.list_title.setText(record.getTestdes());
		holder.list_score.setText(StringUtil.ScoreAddUnit(record.getScope(),false));
		String startTime=record.getStarttime();
		String stopTime=record.getStoptime();
		
		// The duration is derived from the start and stop strings and cast to int for
		// UseHourTranStr.
		long diffScore= StringUtil.getDifferScore(StringUtil.strToDate(startTime),StringUtil.strToDate(stopTime));
		holder.list_usehour.setText(StringUtil.UseHourTranStr((int)diffScore,false));
		holder.list_time.setText(timeSubStr(record.getStarttime()));
		holder.list_delete.setOnClickListener(this);
		holder.list_linear.setOnClickListener(this);
		return convertView;
	}
	
	/**
	 * 时间format
	 * @param time
	 * @return
	 */
	private String timeSubStr(String time)
	{
		// Keeps the first 16 characters, so a 19-character timestamp loses its last 3. Null or
		// shorter input is returned unchanged.
		if(time!=null&&time.length()>=16)
		{
			return time.substring(0, 16);
		}else
		{
			return time;
		}
	}

	@Override
	public void onClick(View v) {
		// Both clickable views carry the position tag set in getView.
		int position =(Integer) v.getTag();
		Bundle bundle;
		switch (v.getId()) {
		case R.id.subject_record_list_delete://删除记录
			// Only sends the request; this adapter does not remove the record from records.
			sendDeleteRecord(position);
			break;
		case R.id.subject_record_list_linear://显示成绩
			bundle=new Bundle();
			// The record is handed over as a Serializable under "bk_moke_to_record_data".
			bundle.putSerializable("bk_moke_to_record_data",records.get(position));
			current_activity.startActivity(SubjectGradeActivity
					.class, bundle);
			break;
		default:
			break;
		}
		// Runs after every click; rebinding resets each row's scroll, so an open row closes.
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		public HorizontalScrollView hSView;// 滚动view
		public TextView list_title;// 标题
		public TextView list_score;// 分数
		public TextView list_usehour;// 用时
		public Button list_delete;// 删除
		public RelativeLayout list_content;// 内容
		public LinearLayout list_linear;// 成绩点击区域
		public TextView list_time;//时间
	}
	
	
	/**
	 * 删除记录
	 */
	private void sendDeleteRecord(int position)
	{
		// The request carries the application username as staff_id and the record id converted to
		// a string.
		JSONObject params = MessageParameterFactory.getParaListByKeyValue(
				"staff_id", KFApplication.getInstance().getUsername(),
				"recordid", records.get(position).getRecordid()+"");
		// current_activity is passed with the task, and HttpCall runs it with the adapter's
		// context.
		MessageTask task = new MessageTask("a000_moke_exam_record_delete",
				params, current_activity);
		HttpCall.getInstance().doTask(context, task);
	}
}
