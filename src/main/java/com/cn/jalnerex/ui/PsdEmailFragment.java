/*
 * Inflates the email page of the forgotten-password screen and keeps a reference to its host.
 * onAttach throws a RuntimeException unless the host is a ForgetPsdActivity, so this fragment
 * works only inside that activity.
 */
package com.cn.jalnerex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.cn.jalnerex.R;

public class PsdEmailFragment extends SherlockFragment{
	private View currentView;
	private ForgetPsdActivity currentActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		currentView = inflater.inflate(R.layout.sykf_forget_password_email,
				container, false);
		
		return currentView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The instanceof test is false for null, so a null host also throws here.
		if (activity != null && activity instanceof ForgetPsdActivity) {
			currentActivity = (ForgetPsdActivity) activity;
		} else {
			throw new RuntimeException(
					"attach activity is not a MainSlidingPanelActivity");
		}
	}


}
