// Stand-in for mcxtzhang CommonAdapter's ViewHolder (library not served): view lookups on one item view.
package com.mcxtzhang.commonadapter.viewgroup.adapter.cache;

import android.view.View;
import android.widget.TextView;

public class ViewHolder {
    public final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) itemView.findViewById(id);
    }

    public ViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }
}
