/*
 * Shows a list of saved subjects, one per ViewPager page, and lets the user jump to any subject or
 * delete the one on screen. onStart reads the action type and the subject list from the launching
 * intent's extras once, then initPageView binds them to a DetailContentAdapter. A page-change
 * listener keeps current_postion and the toolbar labels in step with the visible page. The remove
 * button deletes the current subject through the DAO with the stored action type, drops it from
 * the list and closes the screen when nothing is left. setRightBarText needs the toolbar views
 * created by the initToolBar callbacks.
 */
package com.cn.jalnerex.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.cn.jalnerex.R;
import com.cn.jalnerex.adpter.DetailContentAdapter;
import com.cn.jalnerex.util.AppUtil;
import com.cn.jalnerex.util.StringUtil;
import com.cn.jalnerex.util.SubjectNavigationUtil;
import com.cn.jalnerex.util.SubjectUtil;
import com.just.exam.dao.Cc40ExSubjectDaoI;
import com.just.exam.dao.Cc40ExSubjectDaoImpl;
import com.just.exam.po.Cc40ExSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCollectContentActivity extends BasicSherlockActivity implements View.OnClickListener {
    /**
     * Read from the extras and passed to the DAO delete together with the subject id;
     * MyCollectFragment sends 1 and MyErrorFragment sends 2.
     */
    private int action_type;
    /**
     * onStart runs every time the activity becomes visible, so this flag makes the extras load and
     * the pager setup happen only on the first start.
     */
    private boolean is_one=true;
    //ToolBar上的
    private LinearLayout
            linear_question,   //选择题目
            linear_remove;       //移除
    private ImageView
            ivGoBack;          //返回
    private TextView
            question_type_textView,   //题目类型
            textView_question,     //count
            textView_remove;           //移除
    //页面主要的viewPager
    private ViewPager viewPager;
    //题目列表
    private List<Cc40ExSubject> exSubjectList = new ArrayList<Cc40ExSubject>();
    //当前位置
    private int current_postion=0;
    private DetailContentAdapter adapter;
    //页面弹出menu
    private Dialog questionMenuDialog;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.sykf_test_subject_content);
    }
    @Override
    protected void onStart() {
        super.onStart();
        if(is_one){
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            // These keys must match the ones MyCollectFragment and MyErrorFragment put into the
            // bundle.
            action_type =  bundle.getInt("bk_collect_to_action_type");
            exSubjectList = (List<Cc40ExSubject>)bundle.getSerializable("bk_moke_to_subject_list");
            // Runs before the flag is cleared, so the pager is built from the list just read.
            initPageView();
            is_one=false;
        }
    }
    /**
     * 初始化左侧的ToolBar
     */
    @Override
    protected void initToolBarLeft(LinearLayout container) {
        super.initToolBarLeft(container);
        //后退
        ivGoBack = createImageView(R.drawable.ic_back);
        ivGoBack.setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) getResources().getDimension(R.dimen.back_left_margin);
        lp.gravity = Gravity.CENTER_VERTICAL;
        container.addView(ivGoBack, lp);
        //单选题字样
        question_type_textView=createTextView("单选题");
        lp =  new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int)getResources().getDimension(R.dimen.question_type_left_margin);
        lp.gravity = Gravity.CENTER_VERTICAL;
        question_type_textView.setTextColor(getResources().getColor(R.color.white));
        question_type_textView.setTextSize(19);
        container.addView(question_type_textView, lp);
    }
    /**
     * 初始化右侧的ToolBar
     * @param container Toolbar的LinearLayout容器
     */
    @Override
    protected void initToolBarRight(LinearLayout container){
        super.initToolBarRight(container);
        // AppUtil.setToolBarRightView returns a list of views: index 1 is used as the text view
        // and index 2 as the clickable layout. The fields passed in are still null on this first
        // call. The initial "1/100" text is overwritten by setRightBarText once the list is
        // loaded.
        List<View> views_question=AppUtil.setToolBarRightView(this,container,linear_question,textView_question,"1/100",R.drawable.subject_question_list);
        textView_question=(TextView)views_question.get(1);
        linear_question=(LinearLayout)views_question.get(2);
        linear_question.setOnClickListener(this);

        List<View> views_collection=AppUtil.setToolBarRightView(this,container,linear_remove,textView_remove,"移除",R.drawable.subject_collect);
        textView_remove=(TextView)views_collection.get(1);
        linear_remove=(LinearLayout)views_collection.get(2);
        linear_remove.setOnClickListener(this);
    }
    @Override
    protected void setActionBarProperty(ActionBar bar) {
        super.setActionBarProperty(bar);
        bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.head_title_icon));
    }
    /**
     * 初始化主体题目
     */
    private void initPageView(){
        // 获取页面资源
        viewPager = (ViewPager) findViewById(R.id.test_exam_view_viewpager);
        adapter=new DetailContentAdapter(this,exSubjectList);
        viewPager.setAdapter(adapter);
        // 滑动作用
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current_postion=position;
                setRightBarText(position,exSubjectList);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The change listener is not called for the page shown at start, so the labels for page 0
        // are set here.
        setRightBarText(0,exSubjectList);
    }
    /**
     * 设置页面右侧文本信息
     * @param currentPosition
     * @param list
     */
    private void setRightBarText(final int currentPosition,final List<Cc40ExSubject> list){
        //更新题型
        question_type_textView.setText(list.get(currentPosition).getTypedes());
        //更新号段
        textView_question.setText(StringUtil.subjectPositionnAddCount(currentPosition+1,list.size()));
    }
    @Override
    public void onClick(View view) {
        // Compares by identity against the view instances stored when the toolbar was built.
        if(ivGoBack==view){
            goBack();
        }else if(linear_question==view){
            showQuestionMenu();
        }else if(linear_remove==view){
            removeCurrentView();
        }
    }

    /**
     * 移除收藏功能
     */
    private void removeCurrentView(){
        Cc40ExSubject subject=exSubjectList.get(current_postion);

        Cc40ExSubjectDaoI daoI=new Cc40ExSubjectDaoImpl();
        // Deletes the stored row by subject id and the action type received from the fragment; the
        // toast is shown right after the call.
        daoI.delete(subject.getSubjectid(),action_type);
        Toast.makeText(this,"删除成功",Toast.LENGTH_SHORT).show();
        //移除数据
        if(current_postion<=exSubjectList.size()){
            exSubjectList.remove(current_postion);
            if(exSubjectList.size()==0){
                // With no subjects left there is nothing to page through, so the activity closes.
                finish();
            }else{
                adapter.notifyDataSetChanged();
                setRightBarText(current_postion,exSubjectList);
            }
        }
    }
    /**
     * 显示题目列表
     */
    private void showQuestionMenu(){
        try{
            // Any earlier dialog is cancelled and dropped so the null check below always builds a
            // fresh one.
            if(questionMenuDialog!=null){
                questionMenuDialog.cancel();
                questionMenuDialog=null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(questionMenuDialog==null){
            questionMenuDialog= AppUtil.createMenu(this,R.layout.moke_subject_content_navigation);
            // With an empty list the dialog is still shown, but without navigation buttons or
            // counts.
            if(exSubjectList!=null&&exSubjectList.size()>0){
                LinearLayout container=(LinearLayout)questionMenuDialog.findViewById(R.id.moke_exam_subject_navigation_question_liear);
                //设置所有navigation数据
                SubjectNavigationUtil navigationUtil=new SubjectNavigationUtil(exSubjectList,this);
                navigationUtil.setSubjectView(container,new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        questionMenuDialog.dismiss();
                        Button button=(Button)view;
                        // Each navigation button's label holds a one-based subject number; label
                        // "4" selects page index 3.
                        int position=Integer.parseInt(button.getText().toString());
                        viewPager.setCurrentItem(position-1);

                    }
                });

                TextView have_textView=(TextView)questionMenuDialog.findViewById(R.id.moke_exam_subject_navigation_have_number);
                TextView no_textView=(TextView)questionMenuDialog.findViewById(R.id.moke_exam_subject_navigation_no_number);
                //设置已经完成的和未完成的
                HashMap<String,Integer> map=SubjectUtil.getSubjectStatusCount(exSubjectList);
                have_textView.setText(String.valueOf(map.get("have_count")));
                no_textView.setText(String.valueOf(map.get("no_count")));


                Button navigation_button=(Button)questionMenuDialog.findViewById(R.id.moke_exam_subject_navigation_button);
                // The dialog's own button only closes it.
                navigation_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        questionMenuDialog.dismiss();
                    }
                });
            }
        }
        try{
            // Showing is guarded like cancelling above; an exception is printed and not rethrown.
            if(questionMenuDialog!=null){
                questionMenuDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


}
