/*
 * String constants for a task's cmd. HttpCall.init writes that cmd into the request header's func.
 * HttpCall also copies it into the header of each response it builds, so a result can be matched
 * to the command that produced it.
 */
package com.cn.jalnerex.message.http;

/**
 * 请求功能名称 
 */
public class CommandCode {	
	/** 应用程序界面信息 **/
	public static final String A000_EXAM_APP_IMAGE = "a000_exam_app_image";
	/**
	 * Each string is sent exactly as written. Renaming a constant changes nothing on the wire, but
	 * editing its value changes the func sent by every task that uses it.
	 */
	public static final String A000_BASECFG = "a000_basecfg";
	public static final String A000_ACCOUNT_LOGIN = "a000_account_login";
	public static final String A000_EXAM_LEVEL_LIST = "a000_exam_leve_list";
	public static final String A000_EXAM_TEST_ONLINE ="a000_exam_test_online";
	public static final String A000_EXAM_TEST_GETSUBJECT = "a000_exam_test_getsubject";/** 考试获取每题数据 **/
	public static final String A000_EXAM_INFO_UPDATE = "a000_exam_info_update";/** 考试提交 **/
	public static final String A000_MOKE_EXAM_RECORD_DELETE = "a000_moke_exam_record_delete";/** 删除试卷 **/
	public static final String A000_MOKE_EXAM_DETAIL = "a000_moke_exam_detail";/** 查看试卷信息 **/
	public static final String A000_MOKE_EXAM_DETAIL_ADD = "a000_moke_exam_detail_add";/** 查看试卷结果 **/
	public static final String A000_MOKE_EXAM_END = "a000_moke_exam_end";/** 试卷完成 **/
	public static final String A000_MOKE_EXAM_RANKING_LIST = "a000_moke_exam_ranking_list";/** 试卷排行 **/
	public static final String A000_MOKE_EXAM_GETDATA = "a000_moke_exam_getdata";/** 获取考试基本信息**/
	public static final String A000_EXAM_BASEPARAM_LIST = "a000_exam_baseparam_list";/** 获取基本数据 **/
	public static final String A000_EXAM_CLASS_LIST = "a000_exam_class_list";
	public static final String A000_EXAM_SUBJECT_LIST = "a000_exam_subject_list";
	public static final String A000_EXAM_SUBJECTTYPE_LIST = "a000_exam_subjecttype_list";
	public static final String A000_ACCOUNT_UPDATEPWD = "a000_account_updatepwd";
	public static final String A000_MOKE_EXAM_RECORD = "a000_moke_exam_record";/** 考试记录 **/
	public static final String A000_CHECK_APP_VERSION = "a000_check_app_version";
	
}
