/*
 * Bottom-anchored dialog that lets the user pick a year, month, day, hour and minute on five
 * wheels and hands the choice to a listener as text shaped like year-MM-dd HH:mm. onCreate reads
 * the button captions from the base class's bundle and builds the label arrays from the current
 * clock. initView binds the views, setSubView loads, styles and preselects the wheels, and
 * initEvent wires the two buttons. Moving the year or month wheel rebuilds the shared dialogDay
 * array for that month's length and reloads the day wheel. The right button reports the selection
 * without closing the dialog, and the left one dismisses it.
 */
package com.briverex.mztoday.widget;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.briverex.mztoday.R;
import com.briverex.mztoday.utils.ScreenUtil;

import pro.wt.mvplib.util.ColorUtil;
import pro.wt.mvplib.util.DateUtils;

/**
 * 描述	 ${日期选择器}$
 */
public class ChooseDateFragment extends BaseDialogFragment implements WheelView.OnValueChangeListener {

    /**
     * Argument keys read from the base class's bundle in onCreate: a string array under
     * DIALOG_WHEEL, and the left and right button captions under the other two.
     */
    public static final String DIALOG_WHEEL = "dialog_wheel";
    public static final String DIALOG_LEFT = "dialog_left";
    public static final String DIALOG_RIGHT = "dialog_right";
    private String[] dialogWheel;

    private String dialogLeft, dialogRight;

    private TextView tvLeft, tvRight;


    private WheelView wheelYear;
    private WheelView wheelMonth;
    private WheelView wheelDay;
    private WheelView wheelHour;
    private WheelView wheelMinute;

    /**
     * Wheel labels; each wheel shows one of these arrays, and getWheelValue reads the picked label
     * back by the wheel's offset from its minimum.
     */
    private String[] dialogYear;
    private String[] dialogMonth;
    /**
     * getDayCount replaces this array rather than editing it, so any wheel showing the old array
     * must be refreshed after each call.
     */
    private String[] dialogDay;
    private String[] dialogHour;
    private String[] dialogMinute;

    /**
     * Optional; while it is null the right button does nothing.
     */
    private OnDateDialogListener onBirthDialogListener;



    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart so the dialog's window exists; the window sits at the bottom,
        // uses the Dialog_Animation style, and spans the full screen width while keeping its
        // current height.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation;
        getDialog().getWindow().setLayout(ScreenUtil.getScreenWidth(activity), getDialog().getWindow().getAttributes().height);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dialogWheel = bundle.getStringArray(DIALOG_WHEEL);

        dialogLeft = bundle.getString(DIALOG_LEFT);
        dialogRight = bundle.getString(DIALOG_RIGHT);
        // 400 years starting one year before the current one: index 0 is the previous year, index
        // 1 the current year, and index 399 the current year plus 398.
        dialogYear = new String[400];
        dialogMonth = new String[12];
        dialogHour = new String[24];
        dialogMinute = new String[60];
        for (int i = 0; i < dialogYear.length; i++) {
            dialogYear[i] = DateUtils.getCurYear() - 1 + i + "";
        }
        // Index i shows month i + 1, zero-padded, so the labels run "01" to "12".
        for (int i = 0; i < dialogMonth.length; i++) {
            int a = i + 1;
            dialogMonth[i] = a < 10 ? "0" + a : a + "";
        }

        // Hours "00" to "23" and minutes "00" to "59" are zero-padded, so the joined result keeps
        // a fixed width.
        for (int i = 0; i < dialogHour.length; i++) {
            dialogHour[i] = (i < 10 ? "0" : "") + i;
        }

        for (int i = 0; i < dialogMinute.length; i++) {
            dialogMinute[i] = (i < 10 ? "0" : "") + i;
        }
        // Seeds the day labels with the current month's length, so the day wheel has labels before
        // any change event fires.
        getDayCount(DateUtils.getCurYear(), DateUtils.getCurMonth());
    }


    /**
     * Asks DateUtils for the day count of the given year and month and rebuilds dialogDay with
     * labels from "01" up to that count; for example, a count of 30 gives "01" to "30". The month
     * is passed through exactly as the caller gives it.
     */
    private void getDayCount(int curYear, int curMonth) {
        int i = DateUtils.getDayCount(curYear, curMonth);
        // Logs the inputs and the resulting count at error level on every call.
        Log.e("wt", curYear + "---" + curMonth + "---" + i);

        dialogDay = new String[i];
        for (int j = 0; j < i; j++) {
            dialogDay[j] = (j + 1) < 10 ? "0" + (j + 1) : "" + (j + 1);
        }

    }

    @Override
    protected int getLayoutID() {
        return R.layout.view_dialog_date;
    }

    @Override
    protected void initView(View view) {
        // setSubView and initEvent use the views bound here, so this must run before them.
        tvLeft = (TextView) view.findViewById(R.id.tv_wheel_dialog_left);
        tvRight = (TextView) view.findViewById(R.id.tv_wheel_dialog_right);

        wheelYear = (WheelView) view.findViewById(R.id.wheelYear);
        wheelMonth = (WheelView) view.findViewById(R.id.wheelMonth);
        wheelDay = (WheelView) view.findViewById(R.id.wheelDay);
        wheelHour = (WheelView) view.findViewById(R.id.wheelHour);
        wheelMinute = (WheelView) view.findViewById(R.id.wheelMinute);
    }

    @Override
    protected void setSubView() {
        tvLeft.setText(dialogLeft);
        tvRight.setText(dialogRight);
        wheelYear.refreshByNewDisplayedValues(dialogYear);
        wheelYear.setWrapSelectorWheel(false);
        wheelYear.setDividerColor(ColorUtil.getInstance().getColor(R.color.color_4590fd));
        wheelYear.setSelectedTextColor(ColorUtil.getInstance().getColor(R.color.color_4590fd));
        wheelYear.setNormalTextColor(ColorUtil.getInstance().getColor(R.color.color_969799));
        // Whenever the year wheel moves, the day labels are rebuilt for the new year and the month
        // wheel's current position, then loaded into the day wheel.
        wheelYear.setOnValueChangedListener(new WheelView.OnValueChangeListener() {
            @Override
            public void onValueChange(WheelView picker, int oldVal, int newVal) {
                // the year list starts one year before the current year
                int yearIndex = (DateUtils.getCurYear() - 1 + (picker.getValue() - picker .getMinValue()));
                // The year is rebuilt from the picked offset (offset 1 gives the current year).
                // The month passed is the month wheel's value minus its minimum.
                getDayCount(yearIndex, wheelMonth.getValue() - wheelMonth.getMinValue());

                wheelDay.refreshByNewDisplayedValues(dialogDay);
            }
        });

        wheelMonth.refreshByNewDisplayedValues(dialogMonth);
        wheelMonth.setWrapSelectorWheel(false);
        wheelMonth.setDividerColor(ColorUtil.getInstance().getColor(R.color.color_4590fd));
        wheelMonth.setSelectedTextColor(ColorUtil.getInstance().getColor(R.color.color_4590fd));
        wheelMonth.setNormalTextColor(ColorUtil.getInstance().getColor(R.color.color_969799));
        // Month changes do the same rebuild, taking the year from the year wheel's offset and the
        // month from this wheel's value minus its minimum.
        wheelMonth.setOnValueChangedListener(new WheelView.OnValueChangeListener() {
            @Override
            public void onValueChange(WheelView picker, int oldVal, int newVal) {
                int yearIndex = (DateUtils.getCurYear() - 1 + (wheelYear.getValue() - wheelYear .getMinValue()));
                getDayCount(yearIndex, picker.getValue() - picker.getMinValue());
                wheelDay.refreshByNewDisplayedValues(dialogDay);
            }
        });

        // The first day labels come from the array built in onCreate for the current month.
        wheelDay.refreshByNewDisplayedValues(dialogDay);
        wheelDay.setWrapSelectorWheel(false);
        wheelDay.setDividerColor(ColorUtil.getInstance().getColor(R.color.color_4590fd));
        wheelDay.setSelectedTextColor(ColorUtil.getInstance().getColor(R.color.color_4590fd));
        wheelDay.setNormalTextColor(ColorUtil.getInstance().getColor(R.color.color_969799));
        wheelHour.refreshByNewDisplayedValues(dialogHour);
        wheelHour.setWrapSelectorWheel(false);
        wheelHour.setDividerColor(ColorUtil.getInstance().getColor(R.color.color_4590fd));
        wheelHour.setSelectedTextColor(ColorUtil.getInstance().getColor(R.color.color_4590fd));
        wheelHour.setNormalTextColor(ColorUtil.getInstance().getColor(R.color.color_969799));
        wheelMinute.refreshByNewDisplayedValues(dialogMinute);
        wheelMinute.setWrapSelectorWheel(false);
        wheelMinute.setDividerColor(ColorUtil.getInstance().getColor(R.color.color_4590fd));
        wheelMinute.setSelectedTextColor(ColorUtil.getInstance().getColor(R.color.color_4590fd));
        wheelMinute.setNormalTextColor(ColorUtil.getInstance().getColor(R.color.color_969799));
        // Preselection runs only after every wheel has its labels. The year wheel picks offset 1,
        // the current year, and the others pick the offsets DateUtils returns for the current
        // month, day, hour and minute.
        wheelYear.setPickedIndexRelativeToMin(1);
        wheelMonth.setPickedIndexRelativeToMin(DateUtils.getCurMonth());
        wheelDay.setPickedIndexRelativeToMin(DateUtils.getCurDay());
        wheelHour.setPickedIndexRelativeToMin(DateUtils.getCurTImeHour());
        wheelMinute.setPickedIndexRelativeToMin(DateUtils.getMinute());
    }

    @Override
    protected void initEvent() {
        // The left button only dismisses; it reports nothing.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The right button reports the picked text but leaves the dialog open, so closing it is up
        // to the listener, which receives this fragment.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBirthDialogListener != null) {
                    onBirthDialogListener.onClickRight(ChooseDateFragment.this, getWheelValue());
                }
            }
        });

    }

    /**
     * Builds the result by indexing each wheel's displayed labels with its value minus its
     * minimum. For example, offsets 1, 2, 6, 9 and 5 give the current year, "03", "07", "09" and
     * "05", joined as year-03-07 09:05.
     */
    private String getWheelValue() {
        String[] yearValues = wheelYear.getDisplayedValues();
        String[] monthValues = wheelMonth.getDisplayedValues();
        String[] dayValues = wheelDay.getDisplayedValues();
        String[] hourValues = wheelHour.getDisplayedValues();
        String[] minuteValues = this.wheelMinute.getDisplayedValues();
        String valueYear = yearValues[wheelYear.getValue() - wheelYear.getMinValue()];
        String valueMonth = monthValues[wheelMonth.getValue() - wheelMonth.getMinValue()];
        String valueDay = dayValues[wheelDay.getValue() - wheelDay.getMinValue()];
        String valueHour = hourValues[wheelHour.getValue() - wheelHour.getMinValue()];
        String valueMinute = minuteValues[wheelMinute.getValue() - wheelMinute.getMinValue()];
        StringBuilder sbValue = new StringBuilder();
        sbValue.append(valueYear)
                .append("-")
                .append(valueMonth)
                .append("-")
                .append(valueDay)
                .append(" ")
                .append(valueHour)
                .append(":")
                .append(valueMinute);
        return sbValue.toString();
    }

    /**
     * Replaces any earlier listener; passing null makes the right button do nothing.
     */
    public void setOnDateDialogListener(OnDateDialogListener onBirthDialogListener) {
        this.onBirthDialogListener = onBirthDialogListener;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    public void onValueChange(WheelView picker, int oldVal, int newVal) {

    }

    /**
     * Callback for the right button: value is the joined selection, and dialog is the fragment, so
     * the caller can dismiss it.
     */
    public interface OnDateDialogListener {
        /**
         * 点击右面按钮
         */
        void onClickRight(DialogFragment dialog, String value);
    }
}
