// Stand-in for Android-PickerView's BasePickerView (library not served): the app's custom layout in a Dialog, wheels added to a container of it.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

public abstract class BasePickerView {
    protected final Context context;
    protected final View contentView;
    private final LinearLayout wheels;
    private final int textColor;
    private final Dialog dialog;

    protected BasePickerView(Context context, int layoutRes, CustomListener customListener, String wheelsId,
                             boolean outSideCancelable, int textColor) {
        this.context = context;
        this.textColor = textColor;
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        wheels = contentView.findViewById(context.getResources().getIdentifier(wheelsId, "id", context.getPackageName()));
        customListener.customLayout(contentView);
        // The picker is always a Dialog here, whereas the library by default adds it to the
        // activity's decor view unless it is set up as a dialog.
        dialog = new Dialog(context);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
    }

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setTextColor(textColor);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public abstract void returnData();

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
