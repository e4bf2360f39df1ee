/*
 * Extends the platform number picker into a wheel of texts whose range always runs from 0 to the
 * last text. Callers replace the texts with refreshByNewDisplayedValues and read the pick as value
 * minus minimum. The colour setters tint the picked row, the other rows and the dividers; onDraw
 * paints the dividers over the picker's own drawing.
 */
package com.briverex.mztoday.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * A wheel of texts: the platform's NumberPicker, indexed from its minimum value 0.
 */
public class WheelView extends NumberPicker {

    /** NumberPicker's default distance between its dividers and their height, in dp. */
    private static final int DIVIDERS_DISTANCE = 48;
    private static final int DIVIDER_HEIGHT = 2;

    /**
     * Remembered so that setNormalTextColor can restore the picked row's colour after tinting
     * every row.
     */
    private Integer selectedTextColor;
    private Paint dividerPaint;

    public interface OnValueChangeListener {
        void onValueChange(WheelView picker, int oldVal, int newVal);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the inner text field from taking focus, so rows are picked by scrolling rather
        // than typed.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** Shows these texts, keeping the picked index where it still fits. */
    public void refreshByNewDisplayedValues(String[] values) {
        // Keeps the old index, clamped to the new last one: index 30 with 28 new texts becomes 27.
        int index = Math.min(getValue() - getMinValue(), values.length - 1);
        // Texts are cleared before the range changes, so the picker never pairs the new range with
        // the old, possibly shorter, array.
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
        // Adapts the platform callback so listeners receive this WheelView.
        super.setOnValueChangedListener((picker, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
    }

    /** The picked row: the picker's own text field in the middle. */
    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                ((EditText) getChildAt(i)).setTextColor(color);
            }
        }
    }

    /** The rows above and below the picked one. */
    public void setNormalTextColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The picker's setTextColor exists only from Android 10 on. Before that, only the
            // picked row is tinted, through the stored selected colour.
            setTextColor(color);
        }
        // setTextColor tints every row, the picked one too, so the picked colour is applied again
        // on top.
        if (selectedTextColor != null) {
            setSelectedTextColor(selectedTextColor);
        }
    }

    /** The two lines around the picked row, drawn over the picker's own. */
    public void setDividerColor(int color) {
        dividerPaint = new Paint();
        dividerPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dividerPaint != null) {
            float density = getResources().getDisplayMetrics().density;
            // The dividers sit 48 dp apart, centred. At density 3 in a 480 px view, top is (480 -
            // 144) / 2 = 168 and bottom is 312, so the bars fill 162 to 168 and 312 to 318.
            float top = (getHeight() - DIVIDERS_DISTANCE * density) / 2;
            float bottom = top + DIVIDERS_DISTANCE * density;
            canvas.drawRect(0, top - DIVIDER_HEIGHT * density, getWidth(), top, dividerPaint);
            canvas.drawRect(0, bottom, getWidth(), bottom + DIVIDER_HEIGHT * density, dividerPaint);
        }
    }
}
