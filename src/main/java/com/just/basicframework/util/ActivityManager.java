/*
 * Keeps a shared list of activities registered through add, so they can be finished one by one, by
 * class, all but one class, or all together. getInstance creates one instance with double-checked
 * locking, and only the Context from that first call is stored. Callers add an activity when it
 * starts and remove it when it ends. The close, goHome and exit methods call finish on each match
 * and drop it through the list iterator, so the list never keeps an activity they have finished.
 */
package com.just.basicframework.util;

import android.app.Activity;
import android.content.Context;

import com.just.basicframework.R;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Activity管理
 */

public class ActivityManager {

	private static ActivityManager instance;
	private Context context;

	/**
	 * Entries are compared by identity and may repeat; remove and close keep looping after a
	 * match, so every copy of the activity is dropped.
	 */
	private final ArrayList<Activity> actList = new ArrayList<Activity>();

	private ActivityManager(Context context){
		this.context = context;
	}
	
	public static ActivityManager getInstance(Context context){
		if(instance == null){
			synchronized(ActivityManager.class){
				if(instance == null){
					instance = new ActivityManager(context);
				}
			}
		}
		return instance;
	}
	
	public final void add(Activity act){
		if(act != null){
			actList.add(act);
		}
	}
	
	public final void remove(Activity act){
		if(act != null){
			for(ListIterator<Activity> it = actList.listIterator();it.hasNext();){
				Activity obj = it.next();
				if(act == obj){
					it.remove();
				}
			}
		}
	}
	
	public final void close(Activity act){
		if(act != null){
			for(ListIterator<Activity> it = actList.listIterator();it.hasNext();){
				Activity obj = it.next();
				if(act == obj){
					obj.finish();
					it.remove();
				}
			}
		}
	}
	
	/**
	 * Matches the exact runtime class, so subclasses of clazz stay open.
	 */
	public final void close(Class clazz){
		if(clazz != null){
			for(ListIterator<Activity> it = actList.listIterator();it.hasNext();){
				Activity obj = it.next();
				if(obj!=null&&clazz == obj.getClass()){
					obj.finish();
					it.remove();
				}
			}
		}
	}
	
	/**
	 * Finishes every tracked activity whose exact class differs from actClass, with no transition
	 * animation.
	 */
	public final void goHome(Class actClass){
		if(actClass != null){
			for(ListIterator<Activity> it = actList.listIterator();it.hasNext();){
				Activity obj = it.next();
				if(obj!=null&&actClass != obj.getClass()){
					obj.finish();
					obj.overridePendingTransition(R.anim.translate_no, R.anim.translate_no);
					it.remove();
				}
			}
		}
	}
	
	public final void exit(){
		for(ListIterator<Activity> it = actList.listIterator();it.hasNext();){
			Activity obj = it.next();
			if(obj!=null){
				obj.finish();
				it.remove();
			}
		}
		actList.clear();
	}
 	
}
