/*
 * Shows knowledge-point classes from a local DAO as a tree list and acts as a picker for
 * `TestSubjectChooseActivity`. If there is no data, a toast is shown and the screen goes back.
 * Otherwise a `SimpleTreeAdapter` is built over the list. A tap on a leaf node sets the node's ID
 * and name as the result and finishes the screen.
 */
package com.cn.jalnerex.ui;

import android.app.Activity;
import android.content.Intent;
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
import com.cn.jalnerex.adpter.SimpleTreeAdapter;
import com.just.exam.dao.Cc40ExSubjectClassDaoI;
import com.just.exam.dao.Cc40ExSubjectClassDaoImpl;
import com.just.exam.po.Cc40ExSubjectClass;
import com.zhy.tree.bean.Node;
import com.zhy.tree.bean.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 习题选择
 * 知识点
 */
public class TestSubjectClassActivity extends BasicSherlockActivity implements View.OnClickListener{

	private ListView mTree;
	
	private TreeListViewAdapter mAdapter;
	
	private List<Cc40ExSubjectClass> mDatas = new ArrayList<Cc40ExSubjectClass>();
	
	/** 向左的图标 */
	private ImageView ivGoBack;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(R.layout.sykf_test_subject_class);
		Cc40ExSubjectClassDaoI classDao = new Cc40ExSubjectClassDaoImpl();
		// Replaces the initial empty list with the DAO result, which may be null; that is why the
		// check below tests for null as well as size.
		mDatas = classDao.getExSubjectClass();
		// 判断是否为空
		if(mDatas == null || mDatas.size() < 1){
			Toast.makeText(this, "知识类型没有数据，请检查....", Toast.LENGTH_LONG).show();
			goBack();
		}else{
			mTree = (ListView)findViewById(R.id.ex_subject_class_tree);
			try {
				// The adapter constructor can throw reflection exceptions. If it does, they are
				// printed and the tree is left without an adapter.
				mAdapter = new SimpleTreeAdapter<Cc40ExSubjectClass>(mTree, this, mDatas, 10);
				mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener(){
					@Override
					public void onClick(Node node, int position) {
						// 只有叶子节点才能被选中并返回
						if(node.isLeaf()){
							// Reuses the launching intent as the result data. The keys must match
							// those read in `TestSubjectChooseActivity.onActivityResult`.
							Intent data = getIntent();
							data.putExtra("bk_te_to_subject_classid",node.getId());
							data.putExtra("bk_te_to_subject_classdes", node.getName());
							// RESULT_OK is the only result code the caller acts on.
							setResult(Activity.RESULT_OK,data);
							TestSubjectClassActivity.this.finish();
						}
					}
				});
				mTree.setAdapter(mAdapter);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	protected void initToolBarLeft(LinearLayout container) {
		super.initToolBarLeft(container);
		// 定义向左的图标
		ivGoBack = createImageView(R.drawable.ic_back);
		ivGoBack.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int)getResources().getDimension(R.dimen.back_left_margin);
		lp.gravity = Gravity.CENTER_VERTICAL;
		container.addView(ivGoBack,lp);
	}
	
	@Override
	protected void initToolBarCenter(LinearLayout container) {
		super.initToolBarCenter(container);
		TextView title = createTextView(R.layout.jbf_nav_title, R.string.test_subject_choose_knowledge_type);
		container.addView(title);
	}
	
	@Override
	protected void initToolBarRight(LinearLayout container) {
		super.initToolBarRight(container);
	}
	
	@Override
	protected void setActionBarProperty(ActionBar bar) {
		super.setActionBarProperty(bar);
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.head_title_icon));
	}
	
	@Override
	public void onClick(View v) {
		// 向左
		if(ivGoBack == v){
			goBack();
		}
	}
}
