/*
 * Shows how many saved subjects exist for each type label (single choice, multiple choice,
 * true/false) plus their total, read through getCountData(1). Tapping a row that has items opens
 * MyCollectContentActivity with the matching list. updateText gives each row either this
 * fragment's onClick or a listener that only shows a toast. onClick maps the view id to a type
 * label, or to null for the total row, and listToActivity loads that list and launches the content
 * screen. The fragment must be attached to MainActivity, whose startActivity(Class, Bundle) does
 * the launch.
 */
package com.cn.jalnerex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.cn.jalnerex.R;
import com.just.exam.dao.Cc40ExSubjectDaoI;
import com.just.exam.dao.Cc40ExSubjectDaoImpl;
import com.just.exam.po.Cc40ExSubject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MyCollectFragment extends SherlockFragment implements View.OnClickListener {
    private LinearLayout
            linear_all,        //全部
            linear_choice,     //单选题
            linear_manychoice, //多选题
            linear_onworing;   //判断题
    /**
     * Set in onAttach; used for toasts and for launching the content screen.
     */
    private MainActivity currentActivity;
    private View currentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The row views must be looked up before updateText attaches listeners to them.
        currentView = inflater.inflate(R.layout.sykf_my_collect, container, false);
        linear_all=(LinearLayout)currentView.findViewById(R.id.my_collect_linear_all);
        linear_choice=(LinearLayout)currentView.findViewById(R.id.my_collect_linear_choice);
        linear_manychoice=(LinearLayout)currentView.findViewById(R.id.my_collect_linear_manychoice);
        linear_onworing=(LinearLayout)currentView.findViewById(R.id.my_collect_linear_onworing);
        updateText();

        return currentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // listToActivity calls MainActivity.startActivity(Class, Bundle), so any other host
        // activity is rejected here.
        if(null == activity || !(activity instanceof MainActivity)) {
            throw new RuntimeException("attach activity is not a MainSlidingPanelActivity");
        } else {
            this.currentActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.my_collect_linear_all:
                // The total row passes null as the type label, while the other rows pass the label
                // used as a key in getCountData.
                listToActivity(1,null);
                break;
            case R.id.my_collect_linear_choice:
                listToActivity(1,"单选题");
                break;
            case R.id.my_collect_linear_manychoice:
                listToActivity(1,"多选题");
                break;
            case R.id.my_collect_linear_onworing:
                listToActivity(1,"判断题");
                break;
        }
    }
    private void listToActivity(int action_type,String typedes){
        //查询出所有的数据
        Cc40ExSubjectDaoI dao=new Cc40ExSubjectDaoImpl();
        List<Cc40ExSubject> list=dao.getExSubject(action_type,typedes);
        // A null or empty result only shows a toast, so the content screen never starts without at
        // least one subject.
        if(list!=null&&list.size()>=1){
            Bundle bundle = new Bundle();
            // The keys and value 1 are what MyCollectContentActivity.onStart reads; the cast below
            // needs a list implementation that is Serializable.
            bundle.putInt("bk_collect_to_action_type", 1);
            bundle.putSerializable("bk_moke_to_subject_list", (Serializable) list);
            currentActivity.startActivity(MyCollectContentActivity.class, bundle);
        }else{
            Toast.makeText(currentActivity.getBaseContext(),"没有数据",Toast.LENGTH_SHORT).show();
        }

    }
    private void updateText(){
        Cc40ExSubjectDaoImpl dao=new Cc40ExSubjectDaoImpl();
        // The map is keyed by type label; a missing key gives null, and that row gets the
        // toast-only listener.
        Map<String,Integer> map=dao.getCountData(1);
        int countAll=0;

        Integer countchoice=map.get("单选题");
        Integer countmanychoice=map.get("多选题");
        Integer countonworing=map.get("判断题");

        // Example: counts 3, none and 2 give countAll 5. The multiple-choice row shows a toast,
        // and the total row shows 5题.
        if(countchoice!=null){
            countAll+= countchoice;
            ((TextView)currentView.findViewById(R.id.my_collect_countchoice)).setText(countchoice+"题");
            linear_choice.setOnClickListener(this);
        }else{
            linear_choice.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Toast.makeText(currentActivity.getApplicationContext(),"没有该收藏",Toast.LENGTH_SHORT).show();
                }
            });
       }

        if(countmanychoice!=null){
            countAll+= countmanychoice;
            ((TextView)currentView.findViewById(R.id.my_collect_countmanychoice)).setText(countmanychoice+"题");
            linear_manychoice.setOnClickListener(this);
        }else{
            linear_manychoice.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Toast.makeText(currentActivity.getApplicationContext(),"没有该收藏",Toast.LENGTH_SHORT).show();
                }
            });
        }
        if(countonworing!=null){
            countAll+= countonworing;
            ((TextView)currentView.findViewById(R.id.my_collect_countonworing)).setText(countonworing+"题");
            linear_onworing.setOnClickListener(this);
        }else{
            linear_onworing.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Toast.makeText(currentActivity.getApplicationContext(),"没有该收藏",Toast.LENGTH_SHORT).show();
                }
            });
        }
        // The total row becomes active only if the summed counts are positive. A type stored with
        // a count of 0 still gets the real listener, and listToActivity then shows the no-data
        // toast if the query returns nothing.
        if(countAll>0){
            ((TextView)currentView.findViewById(R.id.my_collect_countall)).setText(countAll+"题");
            linear_all.setOnClickListener(this);
        }else{
            linear_all.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Toast.makeText(currentActivity.getApplicationContext(),"没有该收藏",Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
}
