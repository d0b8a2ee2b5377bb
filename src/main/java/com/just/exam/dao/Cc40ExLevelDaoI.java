/*
 * Declares reading, adding and clearing exam level records.
 */
package com.just.exam.dao;

import com.just.exam.po.Cc40ExLevel;

import java.util.List;

public interface Cc40ExLevelDaoI {
	
	public List<Cc40ExLevel> getExSubjectLevel();
	
	public boolean add(Cc40ExLevel po);
	
	public boolean delete();
}
