// Stand-in for mcxtzhang CommonAdapter's VGUtil (library not served): adds one bound item view per datum to a ViewGroup.
package com.mcxtzhang.commonadapter.viewgroup;

import android.view.View;
import android.view.ViewGroup;

import com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter;

import java.util.ArrayList;
import java.util.List;

public class VGUtil {
    private final ViewGroup parent;
    private final SingleAdapter<?> adapter;
    private final List<View> added = new ArrayList<>();

    private VGUtil(ViewGroup parent, SingleAdapter<?> adapter) {
        this.parent = parent;
        this.adapter = adapter;
    }

    public VGUtil bind() {
        for (View view : added) parent.removeView(view);
        added.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(parent, i);
            parent.addView(view);
            added.add(view);
        }
        return this;
    }

    public VGUtil refreshUI() {
        return bind();
    }

    public static class Builder {
        private ViewGroup parent;
        private SingleAdapter<?> adapter;

        public Builder setParent(ViewGroup parent) {
            this.parent = parent;
            return this;
        }

        public Builder setAdapter(SingleAdapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public VGUtil build() {
            return new VGUtil(parent, adapter);
        }
    }
}
