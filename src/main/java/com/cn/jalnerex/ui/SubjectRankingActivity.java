/*
 * Lists the current user's mock exams in two sections and opens the ranking list of the exam
 * tapped. The first onStart requests a000_exam_subject_list with the username, and the reply is
 * turned into SubjectMoke items. initContentView puts flag 0 items in the fixed section and flag 1
 * items in the random section, and skips any other flag. Each section is filled in rows of
 * line_number tiles: a new horizontal LinearLayout starts whenever that section's counter reaches
 * a multiple of line_number. Each tile carries its SubjectMoke as a tag, and goToRankingList reads
 * it to pass the test id and description to SubjectRankingListActivity.
 */
package com.cn.jalnerex.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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
import com.cn.jalnerex.util.AppViewCountUtil;
import com.cn.jalnerex.util.AppcodeUtil;
import com.cn.jalnerex.view.SubjectMokeItemView;
import com.just.basicframework.util.AndroidUtil;
import com.just.wxcsgd.message.ResponseMessage;

import java.util.List;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 累计排名列表
 * 
 */
public class SubjectRankingActivity extends BasicSherlockActivity implements
		View.OnClickListener {

	private ImageView ivGoBack;
	private boolean is_one = true;
	/**
	 * Tiles per row in both sections; getMokeItemView also divides by it to size each tile.
	 */
	private int line_number = 3;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(R.layout.sykf_subject_moke);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The request is sent once per activity instance, not on every return to this screen.
		if (is_one) {
			JSONObject params = MessageParameterFactory.getParaListByKeyValue(
					"staff_id", KFApplication.getInstance().getUsername());
			MessageTask task = new MessageTask(
					"a000_exam_subject_list", params, this);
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
		TextView title = createTextView(R.layout.jbf_nav_title,
				R.string.subject_ranking_title);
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
		// Only the back image is handled here; each tile gets its own listener in initContentView.
		if (ivGoBack == v) {
			goBack();
		}
	}

	@Override
	public void onResponseMessage(ResponseMessageExt resObj, int msgType) {
		super.onResponseMessage(resObj, msgType);
		// Other message types only show a toast; unlike the rule screen, this screen stays open.
		if (msgType == MessageType.FINISHED) {
			ResponseMessage res = (ResponseMessage) resObj.resObj;
			// Data is used only with status "200" and datatype 1; otherwise the server's info text
			// is toasted.
			if ("200".equals(res.getHeader()
					.getStatus())
					&& (res.getHeader().getDatatype() == 1)) {
				JSONArray data = res.getBody().optJSONArray(
						"list");
				List<SubjectMoke> list = AppcodeUtil.getMokeList(data);
				// A null or empty list never reaches initContentView, so the layout is left as it
				// was.
				if (list != null && list.size() >= 1) {
					initContentView(list);
				} else {
					Toast.makeText(this, "没有查到符合条件的数据", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(this, res.getHeader().getInfo(),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
		}

	}

	private void initContentView(List<SubjectMoke> list) {
		LinearLayout subject_moke_fixed = (LinearLayout) findViewById(R.id.subject_moke_fixed);
		LinearLayout subject_moke_fixed_content = (LinearLayout) findViewById(R.id.subject_moke_fixed_content);
		LinearLayout subject_moke_random = (LinearLayout) findViewById(R.id.subject_moke_random);
		LinearLayout subject_moke_random_content = (LinearLayout) findViewById(R.id.subject_moke_random_content);
		// 清空原来的数据
		subject_moke_random_content.removeAllViews();
		subject_moke_fixed_content.removeAllViews();
		subject_moke_fixed.setVisibility(View.GONE);
		subject_moke_random.setVisibility(View.GONE);

		// Each holds the current row of its section and keeps it across loop iterations until a
		// new row is started.
		LinearLayout fixed_layout = null;
		LinearLayout random_layout = null;
		int fixed_count = 0;
		int random_count = 0;
		// 获取屏幕宽度
		int width = AppViewCountUtil.getDisplayWidth(this);
		for (int i = 0; i < list.size(); i++) {
			SubjectMokeItemView mokeItemView = null;
			// 固定模考
			if (list.get(i).getFlag() == 0) {
				if (fixed_count == 0) {
					subject_moke_fixed.setVisibility(View.VISIBLE);
				}
				// With line_number 3, fixed items 0, 1 and 2 share the first row and item 3 starts
				// a second. Each section keeps its own counter, so random items in between do not
				// split a fixed row.
				if (fixed_count % line_number == 0) {
					fixed_layout = new LinearLayout(this);
					fixed_layout.setOrientation(LinearLayout.HORIZONTAL);
					subject_moke_fixed_content.addView(fixed_layout,
							getLayoutParams());
				}
				// fixed_layout is not null here because a section's first item has count 0, and
				// count 0 always creates a row.
				mokeItemView = getMokeItemView(fixed_layout, width);
				mokeItemView.setTitle(list.get(i).getTestdes());
				mokeItemView.setTime(list.get(i).getStartdate());
				mokeItemView
						.setImageBackgroud(R.drawable.subject_moke_headline_bg02);
				// goToRankingList reads this tag back to learn which exam was tapped.
				mokeItemView.setTag(list.get(i));
				mokeItemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToRankingList(v);
					}
				});

				fixed_count += 1;
			}
			// 随机抽题
			else if (list.get(i).getFlag() == 1) {
				if (random_count == 0) {
					subject_moke_random.setVisibility(View.VISIBLE);
				}
				if (random_count % line_number == 0) {
					random_layout = new LinearLayout(this);
					random_layout.setOrientation(LinearLayout.HORIZONTAL);
					subject_moke_random_content.addView(random_layout,
							getLayoutParams());
				}
				// As in the fixed branch, random_layout was created when random_count was 0.
				mokeItemView = getMokeItemView(random_layout, width);
				mokeItemView
						.setImageBackgroud(R.drawable.subject_moke_headline_bg01);
				mokeItemView.setTitle(list.get(i).getTestdes());
				mokeItemView.setTime(list.get(i).getStartdate());
				mokeItemView.setTag(list.get(i));
				mokeItemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToRankingList(v);
					}
				});
				random_count += 1;
			}

		}
	}

	// 跳转到排名列表
	private void goToRankingList(View view) {
		// The tag is the SubjectMoke set on the tile in initContentView.
		SubjectMoke moke = (SubjectMoke) view.getTag();
		Bundle bundle = new Bundle();
		bundle.putInt("bk_moke_to_record_testid",
				moke.getTestid());
		bundle.putString("bk_moke_to_record_testdes",
				moke.getTestdes());
		this.startActivity(SubjectRankingListActivity.class, bundle);
	}

	/**
	 * Gives each row 10dp of margin on both sides and the full width.
	 */
	private LayoutParams getLayoutParams() {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.leftMargin = AndroidUtil.dip2px(10);
		lp.rightMargin = AndroidUtil.dip2px(10);
		return lp;
	}

	/**
	 * Creates a tile, sizes it and adds it to the given row. The width is the screen width minus
	 * 14dp, split by line_number, minus 20dp (7dp margins on each side plus 6). The height is that
	 * width / 4 * 5. For example, if the screen is 1080 px wide and dip2px gives 42 for 14 and 60
	 * for 20: (1080 - 42) / 3 = 346, and 346 - 60 = 286 px wide. The height is 286 / 4 = 71, times
	 * 5 = 355 px.
	 */
	private SubjectMokeItemView getMokeItemView(LinearLayout layout, int width) {
		SubjectMokeItemView mokeItemView = new SubjectMokeItemView(this);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.leftMargin = AndroidUtil.dip2px(7);
		params.rightMargin = AndroidUtil.dip2px(7);
		params.topMargin = AndroidUtil.dip2px(7);
		params.bottomMargin = AndroidUtil.dip2px(7);
		int item_width = ((width - AndroidUtil.dip2px(14)) / line_number - AndroidUtil
				.dip2px(14 + 6));
		params.width = item_width;
		// The width is recomputed here, and the integer division by 4 happens before the
		// multiplication, so the remainder is dropped (286 gives 355, not 357.5).
		int item_height = (((width - AndroidUtil.dip2px(14)) / line_number - AndroidUtil
				.dip2px(14 + 6)) / 4 * 5);
		params.height = item_height;
		layout.addView(mokeItemView, params);
		return mokeItemView;
	}
}
