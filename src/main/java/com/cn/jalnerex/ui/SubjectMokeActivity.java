/*
 * Lists the mock exams for the logged-in user as a grid of tiles in two sections. Flag 0 items go
 * to the fixed section and flag 1 items go to the random section. onStart requests the list once
 * per activity instance, and onResponseMessage passes a non-empty result to initContentView.
 * initContentView rebuilds both sections in rows of line_number tiles, each sized from the display
 * width. Each tile carries its SubjectMoke as a tag, and a click opens SubjectMokeRuleActivity
 * with that item.
 */
package com.cn.jalnerex.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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

public class SubjectMokeActivity extends BasicSherlockActivity implements OnClickListener {

    private ImageView ivGoBack;

    /**
     * Starts true and is cleared after the first request, so returning to the activity with
     * onStart does not fetch or rebuild the list again.
     */
    private boolean is_one = true;

    /**
     * Tiles per row. It drives both the row breaks and the tile width.
     */
    private int line_number = 3;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setContentView(R.layout.sykf_subject_moke);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared right after the request is queued, even if the response later fails.
        // A failed load is not retried on the next onStart.
        if (is_one) {
            JSONObject params = MessageParameterFactory.getParaListByKeyValue("staff_id", KFApplication
                    .getInstance()
                    .getUsername());
            MessageTask task = new MessageTask("a000_exam_subject_list", params, this);
            HttpCall.getInstance().doTask(this, task);

            is_one = false;
        }
    }

    @Override
    protected void initToolBarLeft(LinearLayout container) {
        super.initToolBarLeft(container);

        ivGoBack = createImageView(R.drawable.ic_back);
        ivGoBack.setOnClickListener(this);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) getResources().getDimension(R.dimen.back_left_margin);
        lp.gravity = Gravity.CENTER_VERTICAL;

        container.addView(ivGoBack, lp);
    }

    /**
     * 导航栏中间
     */
    @Override
    protected void initToolBarCenter(LinearLayout container) {
        super.initToolBarCenter(container);

        TextView title = createTextView(R.layout.jbf_nav_title, R.string.subject_moke_title);
        container.addView(title);
    }

    @Override
    protected void setActionBarProperty(ActionBar bar) {
        super.setActionBarProperty(bar);

        bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.head_title_icon));
    }

    @Override
    public void onClick(View v) {
        if (ivGoBack == v) {
            goBack();
        }
    }

    @Override
    public void onResponseMessage(ResponseMessageExt resObj, int msg_type) {
        super.onResponseMessage(resObj, msg_type);

        if (msg_type == MessageType.FINISHED) {
            ResponseMessage res = (ResponseMessage) resObj.resObj;

            if ("200".equals(res.getHeader().getStatus()) && res.getHeader().getDatatype() == 1) {
                JSONArray data = res.getBody().optJSONArray("list");
                List<SubjectMoke> list = AppcodeUtil.getMokeList(data);

                if (list == null || list.size() < 1) {
                    Toast.makeText(this, "没有查到符合条件的数据", Toast.LENGTH_SHORT).show();
                    return;
                }

                initContentView(list);
            } else {
                Toast.makeText(this, res.getHeader().getInfo(), Toast.LENGTH_SHORT).show();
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
        // Clearing both containers first means a repeated call replaces the tiles instead of
        // adding duplicates.
        subject_moke_random_content.removeAllViews();
        subject_moke_fixed_content.removeAllViews();

        // 隐藏所有模考标题栏的视图，如果满足条件，才显示
        subject_moke_fixed.setVisibility(View.GONE);
        subject_moke_random.setVisibility(View.GONE);

        LinearLayout fixed_layout = null;
        LinearLayout random_layout = null;

        int fixed_count = 0;
        int random_count = 0;

        SubjectMokeItemView mokeItemView;
        int width = AppViewCountUtil.getDisplayWidth(this);

        for (int i = 0; i < list.size(); i++) {
            // Items whose flag is neither 0 nor 1 are skipped. Each section header becomes visible
            // only when its first item arrives, so an empty section stays hidden.
            if (list.get(i).getFlag() == 0) {

                if (fixed_count == 0) {
                    subject_moke_fixed.setVisibility(View.VISIBLE);
                }
                // A new horizontal row starts at counts 0, 3, 6 and so on. With 7 fixed items this
                // gives rows of 3, 3 and 1 tiles. The layout variable always points to the newest
                // row.
                if (fixed_count % line_number == 0) {
                    fixed_layout = new LinearLayout(this);
                    fixed_layout.setOrientation(LinearLayout.HORIZONTAL);
                    subject_moke_fixed_content.addView(fixed_layout, getLayoutParams());
                }

                mokeItemView = getMokeItemView(fixed_layout, width);
                mokeItemView.setTitle(list.get(i).getTestdes());
                mokeItemView.setTime(list.get(i).getStartdate());
                mokeItemView.setImageBackgroud(R.drawable.subject_moke_headline_bg02);
                // goToExamRule reads the tag back, so the click handler needs no other reference
                // to the list.
                mokeItemView.setTag(list.get(i));
                mokeItemView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        goToExamRule(view);
                    }
                });
                fixed_count++;

            } else if (list.get(i).getFlag() == 1) {
                if (random_count == 0) {
                    subject_moke_random.setVisibility(View.VISIBLE);
                }
                if (random_count % line_number == 0) {
                    random_layout = new LinearLayout(this);
                    random_layout.setOrientation(LinearLayout.HORIZONTAL);
                    subject_moke_random_content.addView(random_layout, getLayoutParams());
                }

                mokeItemView = getMokeItemView(random_layout, width);
                mokeItemView.setImageBackgroud(R.drawable.subject_moke_headline_bg01);
                mokeItemView.setTitle(list.get(i).getTestdes());
                mokeItemView.setTime(list.get(i).getStartdate());
                mokeItemView.setTag(list.get(i));
                mokeItemView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        goToExamRule(view);
                    }
                });

                random_count++;
            }

        }

    }

    private void goToExamRule(View view) {
        // A view without a SubjectMoke tag gives null, and the click is then ignored.
        SubjectMoke moke = (SubjectMoke) view.getTag();
        if (moke != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bk_moke_to_subject_moke", moke);
            startActivity(SubjectMokeRuleActivity.class, bundle);
        }
    }

    private LinearLayout.LayoutParams getLayoutParams() {
        // Rows fill the parent width with 10dip margins on the left and right.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = AndroidUtil.dip2px(10f);
        lp.rightMargin = AndroidUtil.dip2px(10f);

        return lp;
    }

    private SubjectMokeItemView getMokeItemView(LinearLayout layout, int width) {
        SubjectMokeItemView mokeItemView = new SubjectMokeItemView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = AndroidUtil.dip2px(7f);
        params.rightMargin = AndroidUtil.dip2px(7f);
        params.topMargin = AndroidUtil.dip2px(7f);
        params.bottomMargin = AndroidUtil.dip2px(7f);

        // This subtracts 14dip from the display width, divides by line_number, then subtracts
        // 20dip. For example, on a 720px display where dip2px turns 1dip into 2px: (720 - 28) / 3
        // = 230, and 230 - 40 = 190px per tile.
        int item_width = (width - AndroidUtil.dip2px(14.0f)) / line_number - AndroidUtil.dip2px(20f);
        params.width = item_width;

        // The 4:5 aspect ratio uses integer division before the multiplication. With 190, that is
        // 190 / 4 = 47 and 47 × 5 = 235px, not 237.
        int item_height = (item_width / 4 * 5);
        params.height = item_height;
        layout.addView(mokeItemView, params);
        return mokeItemView;
    }

}
