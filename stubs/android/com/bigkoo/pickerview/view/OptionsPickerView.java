// Stand-in for Android-PickerView's OptionsPickerView (library not served): up to three linked NumberPicker columns.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private NumberPicker wheel1, wheel2, wheel3;

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener, boolean outSideCancelable,
                             int textColor, OnOptionsSelectListener listener) {
        super(context, layoutRes, customListener, "optionspicker", outSideCancelable, textColor);
        this.listener = listener;
    }

    public void setPicker(List<T> items1, List<List<T>> items2, List<List<List<T>>> items3) {
        this.items2 = items2;
        this.items3 = items3;
        wheel1 = addWheel();
        // A column is added only for a non-null list, so the container holds one to three
        // NumberPickers; the library keeps three wheels and hides the unused ones.
        wheel2 = items2 == null ? null : addWheel();
        wheel3 = items3 == null ? null : addWheel();
        fill(wheel1, items1);
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fill2());
        if (wheel2 != null) wheel2.setOnValueChangedListener((picker, oldVal, newVal) -> fill3());
        fill2();
    }

    private void fill2() {
        if (wheel2 != null) fill(wheel2, items2.get(wheel1.getValue()));
        fill3();
    }

    private void fill3() {
        if (wheel3 != null) fill(wheel3, items3.get(wheel1.getValue()).get(wheel2.getValue()));
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) names[i] = String.valueOf(items.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
    }

    @Override
    public void returnData() {
        listener.onOptionsSelect(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(),
                wheel3 == null ? 0 : wheel3.getValue(), contentView);
    }
}
