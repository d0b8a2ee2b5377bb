/*
 * Turns JSON arrays into lists of plain objects for the exam screens. Every method walks the array
 * by index and reads each element with opt getters, so a missing key gives that getter's default
 * instead of an exception. It then copies the fields into a new object and appends it. Only the
 * two subject parsers filter, through SubjectUtil.isShowSubject on the type description. The
 * result value copied by getRecordDetailData is what SubjectNavigationUtil later uses to colour
 * its buttons.
 */
package com.cn.jalnerex.util;

import com.cn.jalnerex.po.SubjectMoke;
import com.cn.jalnerex.po.SubjectMokeRule;
import com.cn.jalnerex.po.SubjectRanking;
import com.cn.jalnerex.po.SubjectRecord;
import com.just.exam.po.Cc40ExSubject;

import java.util.ArrayList;
import java.util.List;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public class AppcodeUtil {

 /**
  * With isRecord true, recordid is also copied; otherwise it keeps Cc40ExSubject's default.
  */
 public static List<Cc40ExSubject> getSubjectData(JSONArray data,boolean isRecord){
	 // data must be non-null, and item is used without a null check, so each element must be a
	 // JSON object.
	 int len = data.length();
	 List<Cc40ExSubject> list = new ArrayList<Cc40ExSubject>();
	 for (int i = 0; i < len; i++) {
		 Cc40ExSubject po = new Cc40ExSubject();
		 JSONObject item = data.optJSONObject(i);
		 po.setSubjectid(item.optInt("subjectid"));
		 po.setTypeid(item.optInt("typeid"));
		 po.setTypedes(item.optString("typedes"));
		 po.setLevelid(item.optInt("levelid"));
         po.setLeveldes(item.optString("leveldes"));
         po.setClassid(item.optInt("classid"));
         po.setClassdes(item.optString("classdes"));
         po.setSubjecttext(item.optString("subjecttext"));
         po.setAnswer1(item.optString("answer1"));
         po.setAnswer2(item.optString("answer2"));
         po.setAnswer3(item.optString("answer3"));
         po.setAnswer4(item.optString("answer4"));
         po.setAn1(item.optInt("an1"));
         po.setAn2(item.optInt("an2"));
         po.setAn3(item.optInt("an3"));
         po.setAn4(item.optInt("an4"));
         po.setUsecount(item.optInt("usecount"));
         if(isRecord){
        	 po.setRecordid(item.optInt("recordid"));
         }
         // Items rejected by SubjectUtil.isShowSubject are skipped, so the list can be shorter
         // than data and list positions need not match array indices.
         if(SubjectUtil.isShowSubject(po.getTypedes())){
        	 list.add(po);
         }
    }
	 return list;
 }
 
 /**
  * Parses a reviewed exam: the same subject fields as getSubjectData without recordid, plus the
  * chosen answers, scope and result.
  */
 public static  List<Cc40ExSubject> getRecordDetailData(JSONArray data){
	 int len = data.length();
	 List<Cc40ExSubject> list = new ArrayList<Cc40ExSubject>();
	 for (int i = 0; i < len; i++) {
		 Cc40ExSubject po = new Cc40ExSubject();
		 JSONObject item = data.optJSONObject(i);
		 po.setSubjectid(item.optInt("subjectid"));
		 po.setTypeid(item.optInt("typeid"));
		 po.setTypedes(item.optString("typedes"));
		 po.setLevelid(item.optInt("levelid"));
         po.setLeveldes(item.optString("leveldes"));
         po.setClassid(item.optInt("classid"));
         po.setClassdes(item.optString("classdes"));
         po.setSubjecttext(item.optString("subjecttext"));
         po.setAnswer1(item.optString("answer1"));
         po.setAnswer2(item.optString("answer2"));
         po.setAnswer3(item.optString("answer3"));
         po.setAnswer4(item.optString("answer4"));
         po.setAn1(item.optInt("an1"));
         po.setAn2(item.optInt("an2"));
         po.setAn3(item.optInt("an3"));
         po.setAn4(item.optInt("an4"));
         po.setUsecount(item.optInt("usecount"));
         // JSON keys c_an1 to c_an4 map to choose_answer1 to choose_answer4, while an1 to an4 stay
         // in the an fields.
         po.setChoose_answer1(item.optString("c_an1"));
         po.setChoose_answer2(item.optString("c_an2"));
         po.setChoose_answer3(item.optString("c_an3"));
         po.setChoose_answer4(item.optString("c_an4"));
         po.setScope(item.optInt("scope"));
         // result drives the button colours in SubjectNavigationUtil, where 0, 1, 2 and 3 each
         // pick a background.
         po.setResult(item.optInt("result"));
         if(SubjectUtil.isShowSubject(po.getTypedes())){
        	 list.add(po);
         }
    }
	 return list;
 }
 
	/*
	 * 获取模拟考试界面的数据
	 */
	public static List<SubjectMoke> getMokeList(JSONArray data) {
		// No filter here: every element becomes one SubjectMoke, in array order.
		int len = data.length();
		List<SubjectMoke> list = new ArrayList<SubjectMoke>();
		for (int i = 0; i < len; i++) {
			SubjectMoke po = new SubjectMoke();
			JSONObject item = data.optJSONObject(i);
			po.setTestid(item.optInt("testid"));
			po.setTestdes(item.optString("testdes"));
			po.setTotalscope(item.optInt("totalscope"));
			po.setPassscope(item.optInt("passscope"));
			po.setTotaltime(item.optInt("totaltime"));
			po.setStartdate(item.optString("startdate"));
			po.setFlag(item.optInt("flag"));
			list.add(po);
		}

		return list;
	}
	
/**
 * Each element becomes one SubjectMokeRule, in array order, with no filtering.
 */
public static List<SubjectMokeRule> getModeRuleList(JSONArray data) {
	    int len = data.length();
		List<SubjectMokeRule> list = new ArrayList<SubjectMokeRule>();
		for (int i = 0; i < len; i++) {
			SubjectMokeRule po = new SubjectMokeRule();
			JSONObject item = data.optJSONObject(i);
			po.setTypeid(item.optInt("typeid"));
			po.setTypedes(item.optString("typedes"));
			po.setLevelid(item.optInt("levelid"));
			po.setLeveldes(item.optString("leveldes"));
			po.setScope(item.optInt("scope"));
			po.setSubjectcount(item.optInt("subjectcount"));
			list.add(po);
		}
		return list;
	}

/**
 * One SubjectRecord per element; starttime and stoptime stay strings, which StringUtil.strToDate
 * can turn into dates.
 */
public static List<SubjectRecord> getSubjectRecordList(JSONArray data) {
	int len = data.length();
	List<SubjectRecord> list = new ArrayList<SubjectRecord>();
	for (int i = 0; i < len; i++) {
		SubjectRecord po = new SubjectRecord();
		JSONObject item = data.optJSONObject(i);
		po.setTestid(item.optInt("testid"));
		po.setTestdes(item.optString("testdes"));
		po.setRecordid(item.optInt("recordid"));
		po.setScope(item.optInt("scope"));
		po.setStarttime(item.optString("starttime"));
		po.setStoptime(item.optString("stoptime"));
		list.add(po);
	}
	return list;
}

/**
 * One SubjectRanking per element; examtime is read as an int and starttime as an unparsed string.
 */
public static List<SubjectRanking> getSubjectRankingList(JSONArray data) {
	int len = data.length();
	List<SubjectRanking> list = new ArrayList<SubjectRanking>();
	for (int i = 0; i < len; i++) {
		SubjectRanking po = new SubjectRanking();
		JSONObject item = data.optJSONObject(i);
		po.setStaff_id(item.optInt("staff_id"));
		po.setUser_name(item.optString("user_name"));
		po.setExamtime(item.optInt("examtime"));
		po.setScope(item.optInt("scope"));
		po.setStarttime(item.optString("starttime"));
		list.add(po);
	}
	return list;
}

}
