/*
 * Shows a fixed block of five numbered study tips in one TextView, under a toolbar with a back
 * button and a title. The base activity calls the overridden hooks to build the content, the left
 * and centre of the toolbar, and the action bar background. onClick sends the back button to
 * goBack.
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

import com.actionbarsherlock.app.ActionBar;
import com.cn.jalnerex.R;

public class SubjectCheatActivity extends BasicSherlockActivity implements OnClickListener {

    /**
     * 文本内容
     */
    private TextView cheat_text;

    private ImageView ivGoBack;

    /**
     * The five tips are joined with "\n", so the TextView shows one tip per line. No spans or
     * other formatting are applied.
     */
    private String subject_cheat_text = "第1计：挖掘潜能。不管你现在情况怎样，你都要相信自己还有巨大的潜能。从现在到高考进步50名的大有人在，进步80名的也有可能。\n"
            + " 第2计：坚定意志。高考其实是看谁坚持到最后，谁就笑到最后。考生应全力以赴知难而进，战胜惰性提升意志。\n"
            + "第3计：调好心态。心态决定成败，高考不仅是知识和智力的竞争，更是心理的竞争。考生应努力改变最近的不良心态。\n"
            + "第4计：把握自我。复习时紧跟老师踏踏实实地复习没有错，但也要有自我意识：“我”如何适应老师的要求，如何根据自己的特点搞好最后阶段的复习，如何在“合奏”的前提下灵活处理“独奏”。\n"
            + "第5计：战胜自我。面对迎考复习的艰辛，面对解题的繁难，面对竞争的压力，面对多变的情绪，只有“战胜自我”，才能海阔天空。";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // The layout has to be set before findViewById runs, or subject_cheat_text cannot be
        // found.
        setContentView(R.layout.sykf_subject_cheat);

        cheat_text = (TextView) findViewById(R.id.subject_cheat_text);
        cheat_text.setText(subject_cheat_text);
    }

    @Override
    protected void initToolBarLeft(LinearLayout container) {
        super.initToolBarLeft(container);

        // The button is kept in a field so that onClick can recognise it by reference.
        ivGoBack = createImageView(R.drawable.ic_back);
        ivGoBack.setOnClickListener(this);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // getDimension returns pixels as a float, and the cast drops the fraction.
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

        TextView title = createTextView(R.layout.jbf_nav_title, R.string.subject_cheat_title);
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

}
