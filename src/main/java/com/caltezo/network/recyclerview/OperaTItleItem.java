/*
 * Draws group titles in a RecyclerView whose items carry a time string. mDatas is indexed by
 * layout position, so it has to line up with the adapter's rows. A row gets a title bar above it
 * when it is row 0, or when its time is set, not "null", and differs from the previous item's
 * time. getItemOffsets reserves mTitleHeight above those rows, and onDraw paints the bar and time
 * text into that gap using the same rule. When isOver is set, onDrawOver also pins a bar with the
 * first visible item's time at the top of the list.
 */
package com.caltezo.network.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class OperaTItleItem<T extends OperaTitleBean> extends RecyclerView.ItemDecoration {

    /**
     * 标题栏的背景颜色
     */
    private static int COLOR_TITLE_BG = Color.parseColor("#ffffff");
    /**
     * 标题栏文字颜色
     */
    private static int COLOR_TITLE_FONT = Color.parseColor("#000000");

    /**
     * 标题栏高度
     */
    private int mTitleHeight;

    private Paint mPaint;

    private Rect mBounds;

    private boolean isOver = true;

    private List<T> mDatas;

    /**
     * Static, so each new instance overwrites it for every instance. The paint size is set in the
     * constructor, so instances built earlier keep their own text size.
     */
    private static int mTitleFontSize;

    /**
     * Used as raw pixels, unlike the height and font size, which are converted.
     */
    private float leftPadding;

    public OperaTItleItem(Context context, List<T> datas, boolean isOver, float fontLeftPading, float fontSize, float groupHeight) {
        this.mDatas = datas;
        this.isOver = isOver;
        mPaint = new Paint();
        mBounds = new Rect();
        leftPadding = fontLeftPading;
        // The height is given in dp and the font size in sp, and both are converted to pixels with
        // the display metrics and truncated to int.
        mTitleHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, groupHeight,
                context.getResources().getDisplayMetrics());
        mTitleFontSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, fontSize,
                context.getResources().getDisplayMetrics());
        mPaint.setTextSize(mTitleFontSize);
        mPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        //获取可绘制部分的左右位置
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        //获取子项的数量
        final int childCount = parent.getChildCount();
        //遍历所有的子项
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            //获取对应数据集合的位置
            int position = lp.getViewLayoutPosition();
            // Layout position -1 means the view has no position, so it gets no title.
            if (position > -1) {
                //第一个肯定要有标题
                if (position == 0) {
                    drawTitleArea(c, left, right, child, lp, position);
                } else {
                    //数据越界后应停止绘制标题
                    if (mDatas.size() > position) {
                        //如果这个数据的时间为空则不显示
                        if (!"null".equals(mDatas.get(position).getTime()) && !TextUtils.isEmpty(mDatas.get(position).getTime())) {
                            //两两比较如果不是同一组则添加标题
                            if (!mDatas.get(position).getTime().equals(mDatas.get(position - 1).getTime())) {
                                drawTitleArea(c, left, right, child, lp, position);
                            }
                        }
                    }
                }
            }
        }
    }

    private void drawTitleArea(Canvas c, int left, int right, View child,
                               RecyclerView.LayoutParams lp, int position) {
        //如果超出数组范围则不进行阿
        if (mDatas.size() <= position) {
            return;
        }
        //绘制标题矩形
        mPaint.setColor(COLOR_TITLE_BG);
        // The bar fills the gap getItemOffsets left above the child, from mTitleHeight above the
        // child's top edge (less its top margin) down to that edge.
        c.drawRect(left, child.getTop() - lp.topMargin - mTitleHeight, right,
                child.getTop() - lp.topMargin, mPaint);
        //绘制标题字体
        mPaint.setColor(COLOR_TITLE_FONT);
        String title = mDatas.size() > position ? mDatas.get(position).getTime() : "";
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        mPaint.getTextBounds(title, 0, title.length(), mBounds);
        // The baseline sits mTitleHeight/2 - textHeight/2 above the bar's bottom, using integer
        // division, which roughly centres the text. Example: a height of 90 and a text height of
        // 30 put the baseline 30 pixels above the bottom.
        c.drawText(title, child.getPaddingLeft() + leftPadding,
                child.getTop() - lp.topMargin - (mTitleHeight / 2 - mBounds.height() / 2),
                mPaint);

    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent,
                           RecyclerView.State state) {
        if (!isOver) {
            return;
        }
        // The unchecked cast requires a LinearLayoutManager; any other manager throws
        // ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        //获取可见的第一个view
        int position = layoutManager.findFirstVisibleItemPosition();
        //如果这块没有数据则结束，防止数组越界
        if (mDatas.size() <= position) {
            return;
        }
        if (position < 0) {
            return;
        }
        //获取标题
        String title = mDatas.size() > position ? mDatas.get(position).getTime() : "";
        // The first visible row's view supplies the left padding used for the text's x position.
        View child = parent.findViewHolderForLayoutPosition(position).itemView;

        //绘制该大组内的标题栏背景
        mPaint.setColor(COLOR_TITLE_BG);
        // The bar covers the list's top area on every frame, hiding rows scrolled beneath it. It
        // is drawn before the empty-title check, so it appears even without text.
        c.drawRect(
                parent.getPaddingLeft(),
                parent.getPaddingTop(),
                parent.getRight() - parent.getPaddingRight(),
                parent.getPaddingTop() + mTitleHeight, mPaint);

        mPaint.setColor(COLOR_TITLE_FONT);

        if (TextUtils.isEmpty(title)) {
            return;
        }
        mPaint.getTextBounds(title, 0, title.length(), mBounds);
        // Uses the same centring offset as drawTitleArea, measured from the bottom of the pinned
        // bar.
        c.drawText(title, child.getPaddingLeft() + leftPadding, parent.getPaddingTop() + mTitleHeight - (mTitleHeight / 2 - mBounds.height() / 2), mPaint);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view
                .getLayoutParams();

        // This must apply the same rule as onDraw. Otherwise titles would be painted over row
        // content, or gaps would be left empty.
        int position = lp.getViewLayoutPosition();
        if (position > -1) {
            //第1条数据一定有标题
            if (position == 0) {
                //top 需要外加标题高度
                outRect.set(0, mTitleHeight, 0, 0);
            } else {
                //如果他和上一条数据不一样则添加标题
                if (mDatas.size() > position &&
                        !"null".equals(mDatas.get(position).getTime()) && !TextUtils.isEmpty(mDatas.get(position).getTime())) {
                    //两两比较若不是一组
                    if (!mDatas.get(position).getTime().equals(mDatas.get(position - 1).getTime())) {
                        outRect.set(0, mTitleHeight, 0, 0);
                        return;
                    }
                }
                //同一组不需要标题栏的位置
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
