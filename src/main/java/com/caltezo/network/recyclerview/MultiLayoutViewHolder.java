package com.caltezo.network.recyclerview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Row holder that finds its child views once and keeps them.
 */
public class MultiLayoutViewHolder extends RecyclerView.ViewHolder {

    public View mItemView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public MultiLayoutViewHolder(Context context, View itemView) {
        super(itemView);
        mItemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mItemView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public void setViewText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    /**
     * Loads url with Glide; placeholderRes shows while loading and when it fails.
     */
    public void setImageUrl(int id, String url, int placeholderRes) {
        ImageView imageView = getView(id);
        Glide.with(imageView).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }
}
