/*
 * Declares reading, adding and clearing exam subject class records.
 */
package com.just.exam.dao;

import com.just.exam.po.Cc40ExSubjectClass;

import java.util.List;

public interface Cc40ExSubjectClassDaoI {
	
	public List<Cc40ExSubjectClass> getExSubjectClass();
	
	public boolean add(Cc40ExSubjectClass po);
	
	public boolean delete();
	
}
