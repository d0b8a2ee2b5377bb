/*
 * Shows a password-recovery screen with two pages in a MainViewPager, switched by two buttons,
 * under an action bar with a back icon and a title. initViews binds the buttons and the pager and
 * installs a ForgetPsdFragmentAdapter, while the toolbar hooks fill the left and center
 * containers. onClick handles both the back icon and the two tab buttons, restyling the buttons so
 * the chosen one looks selected.
 */
package com.cn.jalnerex.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.cn.jalnerex.R;
import com.cn.jalnerex.adpter.ForgetPsdFragmentAdapter;
import com.cn.jalnerex.view.MainViewPager;

public class ForgetPsdActivity extends BasicSherlockActivity implements View.OnClickListener {

	private MainViewPager viewPager;
	
    /**
     * Page indices passed to viewPager.setCurrentItem: TAB_MSG is page 0 of the adapter and
     * TAB_EAMIL is page 1.
     */
    public static final int TAB_MSG = 0;
    
    public static final int TAB_EAMIL =1;
    
    
    private Button forget_psd_msg;
    private Button forget_psd_email;
    
    
    @Override
	protected void initViews(Bundle savedInstanceState) {
    	super.initViews(savedInstanceState);
    	 // The layout must be set before the findViewById calls, which otherwise return null and
    	 // fail on setOnClickListener.
    	 setContentView(R.layout.sykf_forget_password);
    	 forget_psd_msg = (Button) findViewById(R.id.forget_psd_msg);
    	 forget_psd_email = (Button) findViewById(R.id.forget_psd_email);
    	 viewPager = (MainViewPager) findViewById(R.id.foeget_psd_viewPager);
    	 forget_psd_msg.setOnClickListener(this);
         forget_psd_email.setOnClickListener(this);
         
         ForgetPsdFragmentAdapter adapter = new ForgetPsdFragmentAdapter(getSupportFragmentManager());
		 viewPager.setAdapter(adapter);
	}
    
    /**
     * Created in initToolBarLeft; onClick compares the clicked view with it by reference, so it
     * must be assigned before a click arrives.
     */
    private ImageView ivGoBack;
    
    
	@Override
	protected void initToolBarLeft(LinearLayout container) {
		super.initToolBarLeft(container);
		 //创建返回图标到ActionBar  
	      ivGoBack = createImageView(R.drawable.ic_back);  
	    	
	      ivGoBack.setOnClickListener(this);
	      
	      // Wraps the icon, indents it by the back_left_margin dimension and centers it vertically
	      // in the left toolbar container.
	      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
	        int leftMargin = (int) getResources().getDimension(R.dimen.back_left_margin);  
	        lp.leftMargin = leftMargin;  
	        lp.gravity = Gravity.CENTER_VERTICAL;  
	  
	        container.addView(ivGoBack, lp);  
	}
	
	@Override
	protected void initToolBarCenter(LinearLayout container) {
		super.initToolBarCenter(container);
		//创建ActionBar  标题内容  
        TextView title = createTextView(R.layout.jbf_nav_title,R.string.forget_psd_msg_find_button);  
        container.addView(title);  
	}
	
	@Override
	protected void initToolBarRight(LinearLayout container) {
		super.initToolBarRight(container);
	}
	
	@Override
	protected void setActionBarProperty(ActionBar mActionBar) {
	 	super.setActionBarProperty(mActionBar);
	 	mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.head_title_icon));
	 }
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		//首先判断点击的是不是返回按钮  
        if (ivGoBack == v) {  
            // goBack is inherited; the return keeps the back icon out of the id switch below.
            goBack();  
            return ;  
        } 
		switch (v.getId()) {
		case R.id.forget_psd_msg:{
			// The clicked button gets the _n background and font_col_1 text, and the other button
			// gets the _p background and white text; the email case mirrors this.
			viewPager.setCurrentItem(TAB_MSG);
			forget_psd_msg.setBackground(getResources().getDrawable(R.drawable.change_password_left_select_n));
			forget_psd_msg.setTextColor(getResources().getColor(R.color.font_col_1));
			forget_psd_email.setBackground(getResources().getDrawable(R.drawable.change_password_right_select_p));
			forget_psd_email.setTextColor(getResources().getColor(R.color.white));
			break;
		}
		case R.id.forget_psd_email:{
			viewPager.setCurrentItem(TAB_EAMIL);
			forget_psd_msg.setBackground(getResources().getDrawable(R.drawable.change_password_left_select_p));
			forget_psd_msg.setTextColor(getResources().getColor(R.color.white));
			forget_psd_email.setBackground(getResources().getDrawable(R.drawable.change_password_right_select_n));
			forget_psd_email.setTextColor(getResources().getColor(R.color.font_col_1));
			break;
		}
		default:
			break;
		}
	}
}
