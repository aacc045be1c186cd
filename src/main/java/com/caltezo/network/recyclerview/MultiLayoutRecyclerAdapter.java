package com.caltezo.network.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 功能描述：单一layout的recyclerView通用的适配器；行的点击报告数据和它在列表中的位置
 */
public abstract class MultiLayoutRecyclerAdapter<T> extends RecyclerView.Adapter<MultiLayoutViewHolder> {

    private final int mLayoutRes;
    private final Context mContext;
    /** The caller's list itself, so its edits show after a notify call. */
    private final List<T> mDatas;
    private AdapterItemClickListener mAdapterItemClickListener;

    public MultiLayoutRecyclerAdapter(int layoutRes, Context context, List<T> datas) {
        mLayoutRes = layoutRes;
        mContext = context;
        mDatas = datas;
    }

    @Override
    public MultiLayoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MultiLayoutViewHolder(mContext, LayoutInflater.from(mContext).inflate(mLayoutRes, parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final MultiLayoutViewHolder holder, int position) {
        onBindBodyView(holder, mDatas.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (mAdapterItemClickListener != null && index != RecyclerView.NO_POSITION) {
                    mAdapterItemClickListener.adapterItemClick(mDatas.get(index), index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    protected abstract void onBindBodyView(MultiLayoutViewHolder holder, T data, int realPosition);

    public void setmAdapterItemClickListener(AdapterItemClickListener mAdapterItemClickListener) {
        this.mAdapterItemClickListener = mAdapterItemClickListener;
    }

    public interface AdapterItemClickListener<T> {
        void adapterItemClick(T obj, int position);
    }
}
