package com.just.exam.dao;

import com.just.exam.po.Cc40ExSubjectType;

import java.util.List;

/**
 * Declares reading, adding and clearing exam subject type records.
 */
public interface Cc40ExSubjectTypeDaoI {
	
	public List<Cc40ExSubjectType> getExSubjectType();
	
	public boolean add(Cc40ExSubjectType po);
	
	public boolean delete();
}
