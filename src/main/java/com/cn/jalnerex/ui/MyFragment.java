/*
 * Supplies the main_my layout as a plain fragment view, inflated without attaching it to the
 * container; the println only writes a line to standard output.
 */
package com.cn.jalnerex.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.jalnerex.R;

public class MyFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("MoreFragment");
        return inflater.inflate(R.layout.main_my, container, false);
    }
}
