/*
 * Carries one exam question together with the user's progress on it. It holds the question, type,
 * level and class data, four option texts, a flag per option saying whether it is correct, and the
 * options the user chose. It also records whether the question is collected or in the wrong-answer
 * book, and its grading result. It is Serializable, so a question and its answers can be written
 * out whole through Java serialization.
 */
package com.just.exam.po;

import java.io.Serializable;

/**
 * Exam question (table cc40_ex_subject).
 */
public class Cc40ExSubject implements Serializable {
	/**
	 * A fixed version id; changing it stops questions serialized earlier from being read back.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private int subjectid;
	/**
	 * Numeric type id; typedes holds the matching text.
	 */
	private int typeid;
	// 单选题 / 多选题 / 判断题
	private String typedes;
	private int levelid;
	private String leveldes;
	private int classid;
	private String classdes;
	private String subjecttext;
	// option texts
	private String answer1;
	private String answer2;
	private String answer3;
	private String answer4;
	// 1 = this option is correct (判断题: an1 == 1 means true)
	private int an1;
	private int an2;
	private int an3;
	private int an4;
	/**
	 * Usage count stored with the question; nothing in this class changes it.
	 */
	private int usecount;
	// chosen letter "A"-"D" or "" (判断题: choose_answer1 "1" true, "0" false)
	private String choose_answer1;
	/**
	 * choose_answer2 to choose_answer4 use the same form as choose_answer1, one per option.
	 */
	private String choose_answer2;
	private String choose_answer3;
	private String choose_answer4;
	// 1 = collected, 2 = wrong-answer book
	private int action_type;
	private int recordid;
	// score of the question
	private int scope;
	// -1 unanswered, 0 wrong, 1 right, 2 not yet answered/graded, 3 answered and submitted
	private int result = 2;
	// 1 = collected in this session
	private int collection_status = 0;
	/**
	 * Set through setStyletype; this class never reads it.
	 */
	private String styletype;

	public void setId(int id) {
		this.id = id;
	}

	public int getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(int subjectid) {
		this.subjectid = subjectid;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getTypedes() {
		return typedes;
	}

	public void setTypedes(String typedes) {
		this.typedes = typedes;
	}

	public int getLevelid() {
		return levelid;
	}

	public void setLevelid(int levelid) {
		this.levelid = levelid;
	}

	public String getLeveldes() {
		return leveldes;
	}

	public void setLeveldes(String leveldes) {
		this.leveldes = leveldes;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public String getClassdes() {
		return classdes;
	}

	public void setClassdes(String classdes) {
		this.classdes = classdes;
	}

	public String getSubjecttext() {
		return subjecttext;
	}

	public void setSubjecttext(String subjecttext) {
		this.subjecttext = subjecttext;
	}

	public String getAnswer1() {
		return answer1;
	}

	public void setAnswer1(String answer1) {
		this.answer1 = answer1;
	}

	public String getAnswer2() {
		return answer2;
	}

	public void setAnswer2(String answer2) {
		this.answer2 = answer2;
	}

	public String getAnswer3() {
		return answer3;
	}

	public void setAnswer3(String answer3) {
		this.answer3 = answer3;
	}

	public String getAnswer4() {
		return answer4;
	}

	public void setAnswer4(String answer4) {
		this.answer4 = answer4;
	}

	public int getAn1() {
		return an1;
	}

	public void setAn1(int an1) {
		this.an1 = an1;
	}

	public int getAn2() {
		return an2;
	}

	public void setAn2(int an2) {
		this.an2 = an2;
	}

	public int getAn3() {
		return an3;
	}

	public void setAn3(int an3) {
		this.an3 = an3;
	}

	public int getAn4() {
		return an4;
	}

	public void setAn4(int an4) {
		this.an4 = an4;
	}

	public int getUsecount() {
		return usecount;
	}

	public void setUsecount(int usecount) {
		this.usecount = usecount;
	}

	public String getChoose_answer1() {
		return choose_answer1;
	}

	public void setChoose_answer1(String choose_answer1) {
		this.choose_answer1 = choose_answer1;
	}

	public String getChoose_answer2() {
		return choose_answer2;
	}

	public void setChoose_answer2(String choose_answer2) {
		this.choose_answer2 = choose_answer2;
	}

	public String getChoose_answer3() {
		return choose_answer3;
	}

	public void setChoose_answer3(String choose_answer3) {
		this.choose_answer3 = choose_answer3;
	}

	public String getChoose_answer4() {
		return choose_answer4;
	}

	public void setChoose_answer4(String choose_answer4) {
		this.choose_answer4 = choose_answer4;
	}

	public int getAction_type() {
		return action_type;
	}

	public void setAction_type(int action_type) {
		this.action_type = action_type;
	}

	public int getRecordid() {
		return recordid;
	}

	public void setRecordid(int recordid) {
		this.recordid = recordid;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getCollection_status() {
		return collection_status;
	}

	public void setCollection_status(int collection_status) {
		this.collection_status = collection_status;
	}

	public void setStyletype(String styletype) {
		this.styletype = styletype;
	}
}
