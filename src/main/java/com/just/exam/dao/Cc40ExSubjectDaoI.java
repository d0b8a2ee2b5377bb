/*
 * Declares storage for exam questions: counts per type, filtered reads, adding, and deletes of all
 * rows, one question, or one action_type.
 */
package com.just.exam.dao;

import com.just.exam.po.Cc40ExSubject;

import java.util.List;
import java.util.Map;

public interface Cc40ExSubjectDaoI {
	
	public Map<String, Integer> getCountData(int action_type);
	
	public List<Cc40ExSubject> getExSubject(int action_type, String typedes); 
	
	public boolean add(Cc40ExSubject po);
	
	public boolean delete();
	
	public boolean delete(int subjectid, int action_type);
	
	public boolean delete(int action_type);
	
}
