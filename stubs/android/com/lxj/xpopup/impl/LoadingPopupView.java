// Stand-in for XPopup's LoadingPopupView (library not served): a centred spinner with an optional title.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * Builds its box and a platform ProgressBar in code on first show, where the library inflates a
 * loading layout of its own.
 */
public class LoadingPopupView extends CenterPopupView {
    private CharSequence title;
    private TextView titleView;

    public LoadingPopupView(Context context) {
        super(context);
    }

    public LoadingPopupView setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(0xCC000000);
        box.addView(new ProgressBar(getContext()));
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        box.addView(titleView);
        getPopupContentView().addView(box);
        setTitle(title);
    }
}
