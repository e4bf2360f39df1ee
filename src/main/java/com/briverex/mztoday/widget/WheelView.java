package com.briverex.mztoday.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel of texts: the platform's NumberPicker, indexed from its minimum value 0.
 */
public class WheelView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(WheelView picker, int oldVal, int newVal);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** Shows these texts, keeping the picked index where it still fits. */
    public void refreshByNewDisplayedValues(String[] values) {
        int index = Math.min(getValue() - getMinValue(), values.length - 1);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
        setValue(Math.max(0, index));
    }

    public void setPickedIndexRelativeToMin(int index) {
        setValue(getMinValue() + index);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        super.setOnValueChangedListener((picker, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
    }

    public void setSelectedTextColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextColor(color);
        }
    }

    public void setNormalTextColor(int color) {
    }

    public void setDividerColor(int color) {
    }
}
