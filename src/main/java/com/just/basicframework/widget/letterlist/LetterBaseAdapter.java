/*
 * Adapter contract for LetterListView: getIndex gives a character's row, negative when absent.
 */
package com.just.basicframework.widget.letterlist;

import android.widget.BaseAdapter;

public abstract class LetterBaseAdapter extends BaseAdapter {

	protected static final char HEADER = '+';
	protected static final char FOOTER = '#';
	public abstract boolean hideLetterNotMatch();
	
	public abstract int getIndex(char key);
}
