/*
 * Collects the filters for an online question draw and sends the request. The filters are question
 * type, difficulty level, knowledge point and a question count. Each chosen filter's ID is stored
 * as the tag of its result `TextView`, and its description is stored as the text. Type and level
 * come from local DAO lists through a wheel dialog. The knowledge point comes back from
 * `TestSubjectClassActivity` through `onActivityResult`. `onlinePumping` reads the tags and sends
 * a `MessageTask`. `onResponseMessage` turns a successful reply into a subject list, opens
 * `TestSubjectContentActivity` with it, and finishes this screen.
 */
package com.cn.jalnerex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.cn.jalnerex.R;
import com.cn.jalnerex.config.Config;
import com.cn.jalnerex.message.MessageParameterFactory;
import com.cn.jalnerex.message.ResponseMessageExt;
import com.cn.jalnerex.message.http.HttpCall;
import com.cn.jalnerex.message.http.MessageTask;
import com.cn.jalnerex.message.http.MessageType;
import com.cn.jalnerex.util.AppcodeUtil;
import com.cn.jalnerex.util.CustomDialog;
import com.cn.jalnerex.view.WheelView;
import com.just.basicframework.ui.ClearEditText;
import com.just.exam.dao.Cc40ExLevelDaoI;
import com.just.exam.dao.Cc40ExLevelDaoImpl;
import com.just.exam.dao.Cc40ExSubjectTypeDaoI;
import com.just.exam.dao.Cc40ExSubjectTypeDaoImpl;
import com.just.exam.po.Cc40ExLevel;
import com.just.exam.po.Cc40ExSubject;
import com.just.exam.po.Cc40ExSubjectType;
import com.just.wxcsgd.message.ResponseMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 习题选择
 */
public class TestSubjectChooseActivity extends BasicSherlockActivity implements View.OnClickListener{

	// 向左的图标
	private ImageView ivGoBack;
	
	/** 题目类型 */
	private LinearLayout linear_question_type;
	
	/** 题目难度 */
	private LinearLayout linear_question_level;
	
	/** 知识点 */
	private LinearLayout linear_knowledge_type;
	
	/** 结果文本 */
	private TextView text_question_type,text_question_level,text_knowledge_type;
	
	/** 题目数目 */
	private ClearEditText clear_edittext;
	
	/** 在线抽题，重置 */
	private Button online_pumping_button,button_reset;
	
	/**
	 * Index into the list shown by the open dialog. It is reset and preselected before each dialog
	 * is built, updated by wheel scrolling, and read by the confirm button. The type and level
	 * dialogs share it, and that works because only one is open at a time.
	 */
	private int currentOption = 0;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(R.layout.sykf_test_subject_choose);
		// 题目类型
		linear_question_type = (LinearLayout)findViewById(R.id.test_exams_choose_linear_question_type);
		// 题目难度
		linear_question_level = (LinearLayout)findViewById(R.id.test_exams_choose_linear_question_level);
		// 知识点
		linear_knowledge_type = (LinearLayout)findViewById(R.id.test_exams_choose_linear_knowledge_type);
		linear_question_type.setOnClickListener(this);
		linear_question_level.setOnClickListener(this);
		linear_knowledge_type.setOnClickListener(this);
		// 题目类型
		text_question_type = (TextView)findViewById(R.id.test_exams_choose_text_question_type);
		// 题目难度
		text_question_level = (TextView)findViewById(R.id.test_exams_choose_text_question_level);
		// 知识点
		text_knowledge_type = (TextView)findViewById(R.id.test_exams_choose_text_knowledge_type);
		// 题目数目
		clear_edittext = (ClearEditText)findViewById(R.id.test_exams_choose_clearedittext);
		// 在线抽题
		online_pumping_button = (Button)findViewById(R.id.test_exams_choose_button_online_pumping);
		online_pumping_button.setOnClickListener(this);
		// 重置
		button_reset = (Button)findViewById(R.id.test_exams_choose_button_reset);
		button_reset.setOnClickListener(this);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
	
		// 向左
		if(ivGoBack == v){
			goBack();
		}else{
			// Dispatch on view ID; the back icon is checked first by reference because it is
			// created in code rather than found by ID.
			switch(v.getId()){
				// 题目类型
				case R.id.test_exams_choose_linear_question_type : {
					onClickSubjectType();
				} break;
				// 题目难度
				case R.id.test_exams_choose_linear_question_level : {
					onClickSubjectLevel();
				}break;
				// 知识点
				case R.id.test_exams_choose_linear_knowledge_type : {
					// The request code must match the case in `onActivityResult`, which is where
					// the chosen knowledge point arrives.
					startActivityForResult(TestSubjectClassActivity.class,Config.RequestCode.REQC_EX_SUBJECT_CLASS,null);
				}break;
				// 在线抽题
				case R.id.test_exams_choose_button_online_pumping : {
					onlinePumping();
				}break;
				// 重置
				case R.id.test_exams_choose_button_reset : {
					onSetReset();
				}break;
				default : break;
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
		TextView title = createTextView(R.layout.jbf_nav_title, R.string.test_subject_choose_title);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK is handled. A cancelled or backed-out picker leaves the previous
		// knowledge point and its tag unchanged.
		if(Activity.RESULT_OK == resultCode){
			switch(requestCode){
				// 知识点
				case Config.RequestCode.REQC_EX_SUBJECT_CLASS : {
					// These extra keys must match the ones `TestSubjectClassActivity` puts on its
					// result intent.
					int classid = data.getExtras().getInt("bk_te_to_subject_classid");
					String classdes = data.getExtras().getString("bk_te_to_subject_classdes");
					text_knowledge_type.setText(classdes);
					text_knowledge_type.setTag(classid);
				} break;
			}
		}
	}
	
	/** 在线抽题 */
	private void onlinePumping(){
		// 题目类型
		Object obj_type = text_question_type.getTag();
		// 题目难度
		Object obj_level = text_question_level.getTag();
		// 知识点
		Object obj_class = text_knowledge_type.getTag();
		
		// An unset filter is sent as an empty string. A set tag is sent as its string form, e.g.
		// an Integer tag 3 becomes "3".
		String str_type = "";
		String str_level = "";
		String str_class = "";
		if(obj_type != null){
			str_type = String.valueOf(obj_type);
		}
		if(obj_level != null){
			str_level = String.valueOf(obj_level);
		}
		if(obj_class != null){
			str_class = String.valueOf(obj_class);
		}
		// 题目数目
		String str_number = clear_edittext.getText().toString().trim();
		// A request is sent only when the trimmed entry is not empty; otherwise a toast is shown
		// instead.
		if(str_number.length() < 1){
			// Only emptiness is checked here; the count text is passed on as entered.
			Toast.makeText(this, R.string.test_subject_choose_question_number_v, Toast.LENGTH_SHORT).show();
		}else{
			// The request carries four string parameters: typeid, levelid, classid and count.
			JSONObject params = MessageParameterFactory.getParaListByKeyValue("typeid",str_type,"levelid",str_level,
					"classid",str_class,"count",str_number);
			MessageTask task = new MessageTask("a000_exam_test_online", params, this);
			// This activity is passed to the task; the reply is handled in `onResponseMessage`.
			HttpCall.getInstance().doTask(this, task);
		}
	}
	
	/** 重置参数 */
	private void onSetReset(){
		// Clearing the tags as well as the text makes `onlinePumping` send empty filters and makes
		// the dialogs open at index 0 again.
		text_question_type.setText("");
		text_question_type.setTag(null);
		text_question_level.setText("");
		text_question_level.setTag(null);
		text_knowledge_type.setText("");
		text_knowledge_type.setTag(null);
		clear_edittext.setText("");
	}
	
	/** 题目类型 */
	private void onClickSubjectType(){
		// 题目类型
		Cc40ExSubjectTypeDaoI typeDao = new Cc40ExSubjectTypeDaoImpl();
		final List<Cc40ExSubjectType> subject_type = typeDao.getExSubjectType();
		// With no types available, a toast is shown and no dialog opens.
		if(subject_type == null || subject_type.size() < 1){
			Toast.makeText(this, "题目类型为空", Toast.LENGTH_SHORT).show();
			return;
		}
		final List<String> list_typedes = new ArrayList<String>();
		for(int i = 0 ; i < subject_type.size() ; i ++){
			list_typedes.add(subject_type.get(i).getTypedes());
		}
		// Reset so that a selection left over from the level dialog cannot become this dialog's
		// starting index.
		currentOption = 0;
		// 设置默认的选项
		Object obj_tag = text_question_type.getTag();
		if(obj_tag != null){
			// 题目类型的ID
			int typdeid = Integer.valueOf(String.valueOf(obj_tag));
			for(int i = 0 ; i < subject_type.size() ; i ++){
				if(subject_type.get(i).getTypeid() == typdeid){
					currentOption = i;
					break;
				}
			}
		}
		// 创建对话框
		CustomDialog.Builder builder = createDialog(list_typedes,"题目类型",new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 设置值
				text_question_type.setText(list_typedes.get(currentOption));
				text_question_type.setTag(subject_type.get(currentOption).getTypeid());
				dialog.dismiss();
			}
		});
		CustomDialog dialog = builder.create();
		dialog.show();
	}
	
	/** 题目难度 */
	private void onClickSubjectLevel(){
		// 题目难度
		Cc40ExLevelDaoI levelDaoI = new Cc40ExLevelDaoImpl();
		final List<Cc40ExLevel> subject_level = levelDaoI.getExSubjectLevel();
		// With no levels available, a toast is shown and no dialog opens.
		if(subject_level == null || subject_level.size() < 1){
			Toast.makeText(this, "难度级别数据为空", Toast.LENGTH_SHORT).show();
			return;
		}
		final List<String> list_leveldes = new ArrayList<String>();
		for(int i = 0 ; i < subject_level.size() ; i ++){
			list_leveldes.add(subject_level.get(i).getLeveldes());
		}
		// Same preselection as the type dialog, matched on level ID instead.
		currentOption = 0;
		Object obj_tag = text_question_level.getTag();
		if(obj_tag != null){
			// 题目难度的ID
			int levelid = Integer.valueOf(String.valueOf(obj_tag));
			for(int i = 0 ; i < subject_level.size() ; i ++){
				if(subject_level.get(i).getLevelid() == levelid){
					currentOption = i;
					break;
				}
			}
		}
		// 创建对话框
		CustomDialog.Builder builder = createDialog(list_leveldes,"难度级别",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 显示选择后的数据
				text_question_level.setText(list_leveldes.get(currentOption));
				text_question_level.setTag(subject_level.get(currentOption).getLevelid());
				dialog.dismiss();
			}
		});
		CustomDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 创建对话框
	 * @param list 数据
	 * @param title 标题
	 * @param clickListener 事件
	 * @return
	 */
	@SuppressLint("InflateParams")
	private CustomDialog.Builder createDialog(List<String> list,String title,DialogInterface.OnClickListener clickListener){
		// Builds the wheel content for either dialog. `currentOption` must already hold the
		// preselected index, because it is applied at build time.
		View outerView = LayoutInflater.from(this).inflate(R.layout.sykf_test_subject_choose_item, null);
		WheelView wv = (WheelView)outerView.findViewById(R.id.test_subject_choose_wheel_view_wv);
		// The offset of 1 is why the listener below subtracts 1 to get a list index.
		wv.setOffset(1);
		wv.setItems(list);
		wv.setSeletion(currentOption);
		wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// 减去偏移量得到列表下标
				currentOption = selectedIndex - 1;
			}
		});
		// Only a positive button is set, and its listener writes the chosen value.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle(title)
        .setContentView(outerView)
        .setPositiveButton("确定", clickListener);
        return customBuilder;
	}
	
	@Override
	public void onResponseMessage(ResponseMessageExt resObj, int msgType) {
		super.onResponseMessage(resObj, msgType);
		// Anything other than FINISHED shows a generic error toast.
		if(msgType == MessageType.FINISHED){
			ResponseMessage res = (ResponseMessage)resObj.resObj;
			// Success needs both status "200" and datatype 1. Otherwise the header's info text is
			// shown.
			if("200".equals(res.getHeader().getStatus()) && res.getHeader().getDatatype() == 1){
				// 返回的数据
				JSONArray data = res.getBody().optJSONArray("list");
				// An empty or missing "list" array, if the parser returns null or nothing for it,
				// leads to the no-matching-data toast.
				List<Cc40ExSubject> list = AppcodeUtil.getSubjectData(data,false);
				if(list != null && list.size() >= 1){
					gotoContentView(list);
				}else{
					Toast.makeText(this, "没有查到符合条件的数据", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, res.getHeader().getInfo(), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void gotoContentView(List<Cc40ExSubject> list){
		Bundle bundle = new Bundle();
		// Type 0 and the full subject list are the two extras handed to the content screen.
		bundle.putInt("bk_te_to_subject_type",0);
		bundle.putSerializable("bk_te_to_subject_list", (Serializable)list);
		startActivity(TestSubjectContentActivity.class,bundle);
		// Finishing here means that going back from the content screen does not return to this
		// filter form.
		finish();
	}
}
