/*
 * A collapsible text block that shows at most maxLineCount lines (3 by default) plus a tip label
 * that toggles between the full and the shortened text. setText and onClick set isNeedLayout, and
 * the next onLayout posts a message to the handler. The handler reads the line count after layout
 * and picks the state, the max lines and the tip's visibility and text. Clicking the tip flips
 * between the two collapsible states, requests a new layout and then tells the registered
 * callback.
 */
package com.caltezo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmetro.commonlibrary.R;

/**
 * 标题摘要可以收起展开的控件
 */
public class CollapsibleTextViewTwo extends LinearLayout implements View.OnClickListener {
    private final static int COLLAPSIBLE_STATE_NONE = 0;//不可用
    private final static int COLLAPSIBLE_STATE_SHRINKUP = 1;// 全部显示
    private final static int COLLAPSIBLE_STATE_SPREAD = 2; // 按最大行数显示

    private final static String COLLAPSIBLE_STATE_SHRINKUP_TEXT = "收起查看";
    private final static String COLLAPSIBLE_STATE_SPREAD_TEXT = "查看全部";

    /**
     * Starts collapsed, so the first evaluation after text is set cuts long text to maxLineCount
     * lines.
     */
    private int mState = COLLAPSIBLE_STATE_SPREAD;// 默认合上
    /**
     * One-shot flag that limits the handler run to layouts caused by new text or a click, not
     * every layout pass.
     */
    private boolean isNeedLayout;
    private changeState changeStateCallBack;

    private TextView mText;
    private TextView mTextTip;
    private int maxLineCount = 3;

    public TextView getmText() {
        return mText;
    }

    public int getmState() {
        return this.mState;
    }

    public void setmState(int mState) {
        this.mState = mState;
    }

    public CollapsibleTextViewTwo(Context context) {
        this(context, null);

    }
    public CollapsibleTextViewTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    public CollapsibleTextViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 计算文本收起展开情况
     */
    private final Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // 判断文字是收起还是展开还是隐藏
            if (mText.getLineCount() <= maxLineCount) {// 文字行数不超过最大行数 不显示隐藏按钮
                mState = COLLAPSIBLE_STATE_NONE;
                mText.setMaxLines(Integer.MAX_VALUE);
                mTextTip.setVisibility(View.GONE);
            } else {// 文字行数超过最大行数 显示隐藏按钮
                // A NONE state stays NONE even when the text is long: the text shows in full and
                // the tip stays hidden until setText with a buffer type or setmState restores a
                // collapsible state.
                switch (mState) {
                    default:
                        mState = COLLAPSIBLE_STATE_NONE;
                        mText.setMaxLines(Integer.MAX_VALUE);
                        mTextTip.setVisibility(View.GONE);
                        break;
                    case COLLAPSIBLE_STATE_SHRINKUP:
                        mText.setMaxLines(Integer.MAX_VALUE);
                        mTextTip.setVisibility(View.VISIBLE);
                        mTextTip.setText(COLLAPSIBLE_STATE_SHRINKUP_TEXT);
                        break;
                    case COLLAPSIBLE_STATE_SPREAD:
                        mText.setMaxLines(maxLineCount);
                        mTextTip.setVisibility(View.VISIBLE);
                        mTextTip.setText(COLLAPSIBLE_STATE_SPREAD_TEXT);
                        break;
                }
            }
        }
    };


    private void initView() {
        View view = inflate(getContext(), R.layout.collapsible_textview, this);
        // With this as the root, inflate returns this layout, so the -1 top padding shifts the
        // whole content up by one pixel.
        view.setPadding(0, -1, 0, 0);
        mText = view.findViewById(R.id.desc_tv);
        mTextTip = view.findViewById(R.id.desc_op_tv);
        mTextTip.setOnClickListener(this);
    }

    /**
     * 收起展开的处理
     */
    @Override
    public void onClick(View v) {
        // The flag is set even when the state is NONE and no layout is requested, so the next
        // layout that happens for another reason runs the evaluation.
        isNeedLayout = true;
        if (mState == COLLAPSIBLE_STATE_SPREAD) {
            mState = COLLAPSIBLE_STATE_SHRINKUP;
            requestLayout();
        } else if (mState == COLLAPSIBLE_STATE_SHRINKUP) {
            mState = COLLAPSIBLE_STATE_SPREAD;
            requestLayout();
        }
        // The callback sees the state that was just set, for example 2 after collapsing, and the
        // two calls always come in the same order.
        if (changeStateCallBack != null) {
            changeStateCallBack.changeFlag(v);
            changeStateCallBack.changeState(mState);
        }
    }

    public final void setText(CharSequence text, TextView.BufferType type) {
        isNeedLayout = true;
        // Resets to collapsed, so the new text starts cut to maxLineCount lines if it is long
        // enough.
        mState = COLLAPSIBLE_STATE_SPREAD;
        mText.setText(text, type);
    }

    /**
     * Unlike the overload above, this keeps the current state, so new text opens expanded if the
     * last text was left expanded.
     */
    public final void setText(CharSequence text) {
        isNeedLayout = true;
        mText.setText(text);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isNeedLayout) {
            isNeedLayout = false;
            // Posting defers the line-count check until after this layout pass completes.
            handler.sendMessage(Message.obtain());
        }
    }

    public int getMaxLineCount() {
        return maxLineCount;
    }

    public void setMaxLineCount(int maxLineCount) {
        // Takes effect only at the next evaluation, after a setText call or a click, because
        // nothing requests a layout here.
        this.maxLineCount = maxLineCount;
    }

    public interface changeState {
        void changeState(int state);

        void changeFlag(View view);
    }

    public changeState getChangeStateCallBack() {
        return changeStateCallBack;
    }

    public void setChangeStateCallBack(changeState changeStateCallBack) {
        this.changeStateCallBack = changeStateCallBack;
    }

}
