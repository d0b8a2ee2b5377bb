/*
 * Backs a tab pager: each pager position is looked up in indexs, and the fragment at the same list
 * index is returned. The count comes from indexs.length, and the fragment most recently made
 * primary is exposed to callers.
 */
package com.cn.jalnerex.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.List;

public class PageFragmentAdapter extends FragmentPagerAdapter {
	
    /**
     * Holds null until ViewPager first calls setPrimaryItem.
     */
    private SherlockFragment currentFragment;
    /**
     * The initial 2 is replaced in the constructor by indexs.length.
     */
    private int TAB_COUNT = 2;
    private int[] indexs;
    private List<SherlockFragment> fragments;

    public PageFragmentAdapter(FragmentManager fm,int[] indexs,List<SherlockFragment> fragments) {
        super(fm);
        this.indexs=indexs;
        this.fragments=fragments;
        this.TAB_COUNT=indexs.length;
    }

    @Override
    public Fragment getItem(int id) {
        // Linear search: with indexs {0, 1}, id 1 matches i = 1 and returns fragments.get(1). An
        // id missing from indexs returns null, and fragments needs at least as many entries as
        // indexs.
        for(int i=0;i<indexs.length;i++)
        {
        	if(id==indexs[i])
        	{
        		return fragments.get(i);
        	}
        }
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentFragment = (SherlockFragment) object;
        super.setPrimaryItem(container, position, object);
    }
    
    public  SherlockFragment getCurrentFragment(){
    	return currentFragment;
    }
    
	@Override
	public int getCount() {
		return TAB_COUNT;
	}
}
