/*
 * Base class that keeps the attached Context for subclasses; mContext stays null until the first
 * onAttach.
 */
package com.brinevo.gshop.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 *  Fragment 基类，mContext 在 onAttach 中赋值，早于 onCreateView
 */
public class BaseFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
