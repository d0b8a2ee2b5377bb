/*
 * Shows one finished mock exam's result, taken from a SubjectRecord in the intent, and offers
 * three actions: view questions, check errors and open the ranking. The score and the elapsed time
 * are built as spannable strings with two text appearances. The two review actions share one
 * server request. They differ only in the type field, which onClick sets just before the request.
 * onResponseMessage then forwards the returned question list to the detail screen. The ranking
 * action opens SubjectRankingListActivity directly with the test id and description.
 */
package com.cn.jalnerex.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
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
import com.cn.jalnerex.po.SubjectRecord;
import com.cn.jalnerex.util.AppcodeUtil;
import com.cn.jalnerex.util.StringUtil;
import com.just.exam.po.Cc40ExSubject;
import com.just.wxcsgd.message.ResponseMessage;

import java.io.Serializable;
import java.util.List;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public class SubjectGradeActivity extends BasicSherlockActivity implements OnClickListener {

    private ImageView ivGoBack;

    /**
     * 模考名称
     */
    private TextView grade_name;

    /**
     * 得分
     */
    private TextView grade_score;

    /**
     * 用时
     */
    private TextView grade_usehour;

    private LinearLayout grade_seesubject;

    private LinearLayout grade_checkerror;

    private LinearLayout grade_ranking;

    /**
     * 记录表中传递来对象
     */
    private SubjectRecord record;

    /**
     * Sent as the "type" request parameter. It is 0 for viewing questions and 1 for checking
     * errors. It stays at its last value until the next click overwrites it.
     */
    private int type = 0;

    public SubjectGradeActivity() {
        // Placeholder only. initViews replaces it with the record passed in the intent.
        record = new SubjectRecord();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setContentView(R.layout.sykf_subject_grade);

        // The caller must put a SubjectRecord under "bk_moke_to_record_data". With no extras,
        // getExtras returns null and this line throws. A missing key leaves record null, and the
        // getTestdes call below then throws.
        record = (SubjectRecord) getIntent().getExtras().getSerializable("bk_moke_to_record_data");

        grade_name = (TextView) findViewById(R.id.subject_grade_name);
        grade_score = (TextView) findViewById(R.id.subject_grade_score);
        grade_usehour = (TextView) findViewById(R.id.subject_grade_usehour);

        grade_seesubject = (LinearLayout) findViewById(R.id.subject_grade_seesubject);
        grade_checkerror = (LinearLayout) findViewById(R.id.subject_grade_checkerror);
        grade_ranking = (LinearLayout) findViewById(R.id.subject_grade_ranking);

        grade_seesubject.setOnClickListener(this);
        grade_checkerror.setOnClickListener(this);
        grade_ranking.setOnClickListener(this);

        grade_name.setText(record.getTestdes());

        String score = StringUtil.ScoreAddUnit(record.getScope(), true);
        SpannableString styledText = new SpannableString(score);
        // Every character except the last gets font1, and the last one gets font2. This needs a
        // score string of at least one character, or the end index becomes negative.
        styledText.setSpan(new TextAppearanceSpan(this, R.style.subject_grade_score_font1), 0, score.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(this, R.style.subject_grade_score_font2), score.length() - 1, score.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        grade_score.setText(styledText, TextView.BufferType.SPANNABLE);

        String startTime = record.getStarttime();
        String stopTime = record.getStoptime();
        // Both time strings are parsed to dates, and the difference is narrowed to an int before
        // UseHourTranStr formats it.
        long diffScore = StringUtil.getDifferScore(StringUtil.strToDate(startTime), StringUtil.strToDate(stopTime));
        String secondStr = StringUtil.UseHourTranStr((int) diffScore, true);

        SpannableString styledText1 = new SpannableString(secondStr);
        // Four spans split on the first "分". For a string like "12分30秒": "12" gets font1, "分" gets
        // font2, "30" gets font1, and the final "秒" gets font2. The string must contain "分"
        // followed by at least one more character, or the ranges overlap or run backwards.
        styledText1.setSpan(new TextAppearanceSpan(this, R.style.subject_grade_usehour_font1), 0,
                secondStr.split("分")[0].length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText1.setSpan(new TextAppearanceSpan(this, R.style.subject_grade_usehour_font2), secondStr.split("分")[0].length(),
                secondStr.split("分")[0].length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText1.setSpan(new TextAppearanceSpan(this, R.style.subject_grade_usehour_font1), secondStr.split("分")[0].length()
                + 1, secondStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText1.setSpan(new TextAppearanceSpan(this, R.style.subject_grade_usehour_font2), secondStr.length() - 1,
                secondStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        grade_usehour.setText(styledText1, TextView.BufferType.SPANNABLE);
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

        TextView title = createTextView(R.layout.jbf_nav_title, R.string.subject_grade_title);
        container.addView(title);
    }

    @Override
    protected void setActionBarProperty(ActionBar bar) {
        super.setActionBarProperty(bar);

        bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.head_title_icon));
    }

    @Override
    public void onClick(View v) {

        // The back image is matched by reference rather than by id, so it is checked before the
        // switch. The return stops the switch from running for it.
        if (ivGoBack == v) {
            goBack();
            return;
        }

        switch (v.getId()) {
        case R.id.subject_grade_seesubject:
            // type must be assigned before teskSubject, because the request reads the field when
            // it is built.
            type = 0;
            teskSubject();
            break;
        case R.id.subject_grade_checkerror:
            type = 1;
            teskSubject();
            break;
        case R.id.subject_grade_ranking:
            gotoRandking();
            break;
        }

    }

    private void gotoRandking() {
        Bundle bundle = new Bundle();
        bundle.putInt("bk_moke_to_record_testid", record.getTestid());
        bundle.putString("bk_moke_to_record_testdes", record.getTestdes());
        startActivity(SubjectRankingListActivity.class, bundle);
    }

    private void teskSubject() {
        // The request pairs staff_id (the logged-in username) with testid, recordid and type. The
        // numbers are sent as strings.
        JSONObject params = MessageParameterFactory.getParaListByKeyValue("staff_id", KFApplication.getInstance()
                .getUsername(),
                "testid", record.getTestid() + "", "recordid", record.getRecordid() + "",
                "type", type + "");
        MessageTask task = new MessageTask("a000_moke_exam_detail", params, this);
        HttpCall.getInstance().doTask(this, task);
    }

    @Override
    public void onResponseMessage(ResponseMessageExt resObj, int msg_type) {
        super.onResponseMessage(resObj, msg_type);

        if (msg_type == MessageType.FINISHED) {
            ResponseMessage res = (ResponseMessage) resObj.resObj;
            // Only status "200" with datatype 1 counts as success. Any other status shows the
            // server's info message. Both review actions arrive here, and the list is forwarded
            // whatever type was requested.
            if ("200".equals(res.getHeader().getStatus()) && res.getHeader().getDatatype() == 1) {
                JSONArray data = res.getBody().optJSONArray("list");
                List<Cc40ExSubject> list = AppcodeUtil.getRecordDetailData(data);

                if (list == null || list.size() < 1) {
                    Toast.makeText(this, "没有查到符合条件的数据", Toast.LENGTH_SHORT).show();
                    return;
                }

                gotoActivity(list);

            } else {
                Toast.makeText(this, res.getHeader().getInfo(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any message type other than FINISHED ends in a generic error toast.
            Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
        }
    }

    private void gotoActivity(List<Cc40ExSubject> list) {
        Bundle bundle = new Bundle();
        // The cast requires the list from getRecordDetailData to be Serializable at runtime, or it
        // throws ClassCastException.
        bundle.putSerializable("bk_moke_to_subject_list", (Serializable) list);
        startActivity(SubjectMokeDetialActivity.class, bundle);
    }

}
