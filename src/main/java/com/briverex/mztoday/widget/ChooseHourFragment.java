/*
 * Bottom-anchored dialog for picking an hour and a minute on two wheels and passing the choice to
 * a listener as HH:mm text. onCreate reads the button captions from the base class's bundle and
 * builds zero-padded labels. initView binds the views, setSubView loads, styles and preselects the
 * wheels from the current time, and initEvent wires the buttons. The right button reports the
 * choice without dismissing the dialog; the left one dismisses it.
 */
package com.briverex.mztoday.widget;

import android.os.Bundle;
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
 * 描述	 ${小时选择器}$
 */
public class ChooseHourFragment extends BaseDialogFragment implements WheelView.OnValueChangeListener {

    /**
     * Argument keys read from the base class's bundle in onCreate: a string array and the left and
     * right button captions.
     */
    public static final String DIALOG_WHEEL = "dialog_wheel";
    public static final String DIALOG_LEFT = "dialog_left";
    public static final String DIALOG_RIGHT = "dialog_right";
    private String[] dialogWheel;

    private String dialogLeft, dialogRight;

    private TextView tvLeft, tvRight;

    private WheelView wheelHour;
    private WheelView wheelMinute;

    /**
     * Wheel labels; getWheelValue reads the picked label back by the wheel's offset from its
     * minimum.
     */
    private String[] dialogHour;
    private String[] dialogMinute;

    /**
     * Optional; while it is null the right button does nothing.
     */
    private OnDateDialogListener onBirthDialogListener;


    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart so the window exists. The window is placed at the bottom, uses
        // the Dialog_Animation style, and spans the full screen width at its current height.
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
        // Labels run from "00" to "23" and from "00" to "59"; the index equals the number, so a
        // wheel's offset is the hour or minute itself.
        dialogHour = new String[24];
        dialogMinute = new String[60];
        for (int i = 0; i < dialogHour.length; i++) {
            dialogHour[i] = (i < 10 ? "0" : "") + i;
        }

        for (int i = 0; i < dialogMinute.length; i++) {
            dialogMinute[i] = (i < 10 ? "0" : "") + i;
        }
    }


    @Override
    protected int getLayoutID() {
        return R.layout.view_dialog_hour;
    }

    @Override
    protected void initView(View view) {
        // setSubView and initEvent use these views, so binding must happen first.
        tvLeft = (TextView) view.findViewById(R.id.tv_wheel_dialog_left);
        tvRight = (TextView) view.findViewById(R.id.tv_wheel_dialog_right);
        wheelHour = (WheelView) view.findViewById(R.id.wheelHour);
        wheelMinute = (WheelView) view.findViewById(R.id.wheelMinute);
    }

    @Override
    protected void setSubView() {
        tvLeft.setText(dialogLeft);
        tvRight.setText(dialogRight);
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
        // Preselects only after the labels are loaded, using the current hour and minute from
        // DateUtils as offsets.
        wheelHour.setPickedIndexRelativeToMin(DateUtils.getCurTImeHour());
        wheelMinute.setPickedIndexRelativeToMin(DateUtils.getMinute());
    }

    @Override
    protected void initEvent() {
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Reports the picked time without dismissing; the listener receives this fragment and can
        // close it.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBirthDialogListener != null) {
                    onBirthDialogListener.onClickRight(ChooseHourFragment.this, getWheelValue());
                }
            }
        });

    }

    /**
     * Looks up each wheel's label at its value minus its minimum; for example, hour offset 8 and
     * minute offset 30 give "08:30".
     */
    private String getWheelValue() {
        String[] hourValues = wheelHour.getDisplayedValues();
        String[] minuteValues = this.wheelMinute.getDisplayedValues();
        String valueHour = hourValues[wheelHour.getValue() - wheelHour.getMinValue()];
        String valueMinute = minuteValues[wheelMinute.getValue() - wheelMinute.getMinValue()];
        StringBuilder sbValue = new StringBuilder();
        sbValue.append(valueHour)
                .append(":")
                .append(valueMinute);
        return sbValue.toString();
    }

    /**
     * Replaces any earlier listener; passing null disables reporting.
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
     * Callback for the right button; value is the HH:mm text.
     */
    public interface OnDateDialogListener {
        /**
         * 点击右面按钮
         */
        void onClickRight(DialogFragment dialog, String value);
    }
}
