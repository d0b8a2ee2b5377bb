/*
 * Defines the string keys for extras passed in Bundles between screens: from lists, the mock exam
 * page, the record page and subject subcategories into the answering screen. Sender and receiver
 * must use the same constant, because a key that differs by even one character reads as a missing
 * extra.
 */
package com.cn.jalnerex.app;

/**
 * Holds only constants, and each key's value is the lowercase form of its own name, for example
 * BK_TE_TO_SUBJECT_LIST maps to "bk_te_to_subject_list".
 */
public class BundleKeys {
	/**
	 * 由列表到答题页面的添加收藏夹按钮是否可见的判断
	 */
	public static final String	BK_COLLECT_TO_ACTION_TYPE					= "bk_collect_to_action_type";//1为由收藏也所在列表到收藏页面的选项，应该是可见
	
	
	//从模拟页面跳转到 Activity_Subject 对应的bundle key
	/**
	 * 由模拟页面到答题Activity中的bundle key  ：模拟的试卷数据
	 */
	public static final String	BK_MOKE_TO_SUBJECT_MOKE				= "bk_moke_to_subject_moke";
	/**
	 * 由模拟页面到答题Activity中的 标识为由模拟页面到答案页面  Integer没有海量传递标识
	 */
	public static final String	BK_MOKE_TO_SUBJECT_TESTID				= "bk_moke_to_subject_testid";
	/**
	 * 由模拟页面到答案列表的数据交换，Integer
	 */
	public static final String	BK_MOKE_TO_SUBJECT_TOTALTIME					= "bk_moke_to_subject_totaltime";
	/**
	 * 由模拟页面到答案列表的数据交换，ArrayList<Moke_Subject>  用来确定是属于哪份试卷的
	 */
	public static final String	BK_MOKE_TO_SUBJECT_LIST			= "bk_moke_to_subject_list";
	
	//从记录页面跳转到 Activity_Subject 对应的bundle key
	/**
	 * 由记录页面到答题Activity中的bundle key  ：模拟的试卷数据
	 */
	public static final String	BK_MOKE_TO_RECORD_DATA				= "bk_moke_to_record_data";
	/**
	 * 由记录页面到答题Activity中的 标识为由模拟页面到答案页面  Integer没有海量传递标识
	 */
	public static final String	BK_MOKE_TO_RECORD_TESTID				= "bk_moke_to_record_testid";
	/**
	 * 由记录页面到答案列表的数据交换，String
	 */
	public static final String	BK_MOKE_TO_RECORD_TESTDES					= "bk_moke_to_record_testdes";
	
	//从【科目的二级分类】到 【Activity_Subject】的数据交换
	public final static String BK_TE_TO_SUBJECT_TYPE = "bk_te_to_subject_type";
	/**
	 * The value type of the list extra is not fixed here; the putting and getting sides must agree
	 * on it.
	 */
	public final static String BK_TE_TO_SUBJECT_LIST = "bk_te_to_subject_list";
	public final static String BK_TE_TO_SUBJECT_CLASSID = "bk_te_to_subject_classid";
	public final static String BK_TE_TO_SUBJECT_CLASSDES = "bk_te_to_subject_classdes";
}
