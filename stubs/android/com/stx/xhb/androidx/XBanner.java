// Stand-in for XBanner (library not served): one ImageView per item, filled by the XBannerAdapter; shows the first, no scrolling.
package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;

public class XBanner extends FrameLayout {
    private List<?> models = Collections.emptyList();
    private XBannerAdapter adapter;

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The tips list is ignored here, where the library shows each tip as its page's caption.
     */
    public void setData(List<?> models, List<String> tips) {
        this.models = models;
        fill();
    }

    public void loadImage(XBannerAdapter adapter) {
        this.adapter = adapter;
        fill();
    }

    private void fill() {
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < models.size(); i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setVisibility(i == 0 ? VISIBLE : GONE);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            adapter.loadBanner(this, models.get(i), image, i);
        }
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }
}
