/*
 * Fills a ranking list with one row per SubjectRanking, showing name, score, time used and start
 * time. Rows are recycled through a ViewHolder kept as the row's tag. Score and duration are built
 * as spannable text that mixes two text appearances.
 */
package com.cn.jalnerex.adpter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.jalnerex.R;
import com.cn.jalnerex.po.SubjectRanking;
import com.cn.jalnerex.util.StringUtil;

import java.util.List;

/** 
 * 列表适配器
 */
public class RankingAdapter extends BaseAdapter {
	public List<SubjectRanking> rankings;//记录列表
	private Context context;//上下文

	public RankingAdapter(List<SubjectRanking> rankings,Context context) {
		super();
		this.rankings=rankings;
		this.context=context;
	}
	@Override
	public int getCount() {
		// The list must be non-null, since size() is called on it directly.
		return rankings.size();
	}

	@Override
	public Object getItem(int position) {
		return rankings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only when a row is first inflated. Recycled rows get them back from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sykf_subject_ranking_list_item, parent, false);
			holder = new ViewHolder();
			holder.list_name = (TextView) convertView.findViewById(R.id.subject_ranking_list_name);
			holder.list_score = (TextView) convertView.findViewById(R.id.subject_ranking_list_score);
			holder.list_usehour= (TextView) convertView.findViewById(R.id.subject_ranking_list_usehour);
			holder.list_subjectDate = (TextView) convertView.findViewById(R.id.subject_ranking_list_subjectDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SubjectRanking ranking=rankings.get(position);
		
		// All but the last character use font1 and the last uses font2. With a 3-character score,
		// characters 0–1 get font1 and character 2 gets font2.
		String score = StringUtil.ScoreAddUnit(ranking.getScope(), false);
		SpannableString styledText = new SpannableString(score);
		styledText.setSpan(new TextAppearanceSpan(context,R.style.subject_grade_score_font1), 0, score.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(context, R.style.subject_grade_score_font2), score.length() - 1, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.list_score.setText(styledText, TextView.BufferType.SPANNABLE);
		
		// The spans assume secondStr has a "分" before its last character. If "分" is at index 2 in
		// a 6-character string: 0–2 font1, 2–3 font2 for "分", 3–5 font1, 5–6 font2.
		String secondStr=StringUtil.UseHourTranStr(ranking.getExamtime(),false);
		SpannableString styledText1 = new SpannableString(secondStr);
		styledText1.setSpan(new TextAppearanceSpan(context,R.style.subject_grade_score_font1), 0, secondStr.split("分")[0].length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText1.setSpan(new TextAppearanceSpan(context, R.style.subject_grade_score_font2), secondStr.split("分")[0].length(),secondStr.split("分")[0].length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText1.setSpan(new TextAppearanceSpan(context,R.style.subject_grade_score_font1), secondStr.split("分")[0].length()+1, secondStr.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText1.setSpan(new TextAppearanceSpan(context, R.style.subject_grade_score_font2), secondStr.length()-1,secondStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.list_usehour.setText(styledText1, TextView.BufferType.SPANNABLE);
		
		// The start time is shown as stored, without the 16-character trim RecordListAdapter
		// applies.
		holder.list_subjectDate.setText(ranking.getStarttime());
		holder.list_name.setText(ranking.getUser_name());
		return convertView;
	}

	/**
	 * Caches the four row TextViews so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		public TextView list_name;// 名字
		public TextView list_score;// 分数
		public TextView list_usehour;// 用时
		public TextView list_subjectDate;// 考试时间
		
	}
}
