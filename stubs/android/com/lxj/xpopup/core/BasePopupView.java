// Stand-in for XPopup's BasePopupView (library not served): an overlay on the activity's decor view holding the popup layout.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;

/**
 * Attaches itself to the activity's decor view as a full-window overlay that appears and
 * disappears at once, without the library's show and dismiss animations.
 */
public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private final FrameLayout content;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        content = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                int max = BasePopupView.this.getMaxWidth();
                if (max > 0 && MeasureSpec.getSize(widthSpec) > max) {
                    widthSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthSpec, heightSpec);
            }
        };
        content.setClickable(true);
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) dismiss();
        });
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void beforeDismiss() {
    }

    protected int popupGravity() {
        return Gravity.CENTER;
    }

    protected FrameLayout getPopupContentView() {
        return content;
    }

    public BasePopupView show() {
        if (getParent() != null) return this;
        Context context = getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        int gravity = popupGravity();
        LayoutParams params = new LayoutParams(gravity == Gravity.CENTER ? LayoutParams.WRAP_CONTENT
                : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity);
        if (popupInfo.atView != null) {
            int[] at = new int[2];
            popupInfo.atView.getLocationInWindow(at);
            if (popupInfo.popupPosition == PopupPosition.Top) {
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = decor.getHeight() - at[1];
            } else {
                params.gravity = Gravity.TOP;
                params.topMargin = at[1] + popupInfo.atView.getHeight();
            }
        }
        removeView(content);
        addView(content, params);
        // The shadow fills the whole window even for a popup placed at atView, where the library's
        // part-shadow popup shades only the side of the anchor the popup opens on.
        setBackgroundColor(popupInfo.hasShadowBg ? 0x80000000 : Color.TRANSPARENT);
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) LayoutInflater.from(getContext()).inflate(getImplLayoutId(), content, true);
            onCreate();
        }
        return this;
    }

    public void dismiss() {
        if (getParent() == null) return;
        beforeDismiss();
        ((ViewGroup) getParent()).removeView(this);
    }
}
