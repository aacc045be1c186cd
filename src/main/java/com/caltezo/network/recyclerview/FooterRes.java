package com.caltezo.network.recyclerview;

import android.view.View;

/**
 * A footer view and the layout id it was inflated from.
 */
public class FooterRes {
    private final View mView;
    private final int mLayoutRes;

    public FooterRes(View mView, int mLayoutRes) {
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
