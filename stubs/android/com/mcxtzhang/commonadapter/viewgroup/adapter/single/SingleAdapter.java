// Stand-in for mcxtzhang CommonAdapter's SingleAdapter (library not served): one item layout, bound per datum.
package com.mcxtzhang.commonadapter.viewgroup.adapter.single;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder;

import java.util.List;

public abstract class SingleAdapter<T> {
    protected Context mContext;
    private final List<T> datas;
    private final int itemLayoutId;

    public SingleAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.datas = datas;
        this.itemLayoutId = itemLayoutId;
    }

    public abstract void onBindViewHolder(ViewGroup parent, ViewHolder holder, T data, int position);

    public int getCount() {
        return datas.size();
    }

    public View getView(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(itemLayoutId, parent, false);
        onBindViewHolder(parent, new ViewHolder(view), datas.get(position), position);
        return view;
    }
}
