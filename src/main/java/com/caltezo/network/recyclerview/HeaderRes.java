package com.caltezo.network.recyclerview;

import android.view.View;

/**
 * A header view and the layout id it was inflated from.
 */
public class HeaderRes {
    private final View mView;
    private final int mLayoutRes;

    public HeaderRes(View mView, int mLayoutRes) {
        this.mView = mView;
        this.mLayoutRes = mLayoutRes;
    }

    public View getmView() {
        return mView;
    }

    public int getmLayoutRes() {
        return mLayoutRes;
    }
}
