/*
 * Shows year, month and day wheels in a full-width dialog at the bottom of the screen. Changing
 * the year or month rebuilds the day wheel for that month. The right button hands the picked date
 * to the listener as text, and the left button only dismisses. All three wheels are read as
 * 0-based indexes and turned into numbers, with the current year as the anchor.
 */
package com.briverex.mztoday.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.briverex.mztoday.R;
import com.briverex.mztoday.utils.ScreenUtil;

import java.util.Locale;

import pro.wt.mvplib.util.DateUtils;

/**
 * A bottom dialog that picks a birth date, from 120 years ago to this year, as yyyy-MM-dd.
 */
public class ChooseBirthFragment extends BaseDialogFragment {

    /**
     * The year wheel holds this many years ending with the current one. Index 119 is this year and
     * index 0 is 119 years before it, which is how year() maps the wheel back.
     */
    private static final int YEARS = 120;

    private TextView tvLeft, tvRight;
    private WheelView wheelYear, wheelMonth, wheelDay;
    private OnBirthDialogListener listener;

    public interface OnBirthDialogListener {
        void onClickRight(DialogFragment fragment, String value);
    }

    public void setBirthDialogListener(OnBirthDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation;
        getDialog().getWindow().setLayout(ScreenUtil.getScreenWidth(activity), getDialog().getWindow().getAttributes().height);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.view_dialog_birth;
    }

    @Override
    protected void initView(View view) {
        tvLeft = view.findViewById(R.id.tv_wheel_dialog_left);
        tvRight = view.findViewById(R.id.tv_wheel_dialog_right);
        wheelYear = view.findViewById(R.id.wheelYear);
        wheelMonth = view.findViewById(R.id.wheelMonth);
        wheelDay = view.findViewById(R.id.wheelDay);
    }

    private static String[] numbers(int from, int count) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            // Pads to at least two digits, so 5 becomes "05" while years keep their four.
            // Locale.ROOT keeps the digits ASCII whatever the device language.
            values[i] = String.format(Locale.ROOT, "%02d", from + i);
        }
        return values;
    }

    private int year() {
        return DateUtils.getCurYear() - YEARS + 1 + wheelYear.getValue() - wheelYear.getMinValue();
    }

    private int month() {
        // A 0-based month, as getDayCount expects; the output text adds 1 back.
        return wheelMonth.getValue() - wheelMonth.getMinValue();
    }

    private void refreshDays() {
        // Rebuilds the day texts for the picked year and month. The wheel keeps its day index but
        // clamps it, so "31" becomes "29" when moving to February of a leap year.
        wheelDay.refreshByNewDisplayedValues(numbers(1, DateUtils.getDayCount(year(), month())));
    }

    @Override
    protected void setSubView() {
        tvLeft.setText(bundle.getString("dialog_left"));
        tvRight.setText(bundle.getString("dialog_right"));
        // Values come first, then picks. The month must be picked before refreshDays so the day
        // count fits it, and the day is picked last from getCurDay, which is already 0-based.
        wheelYear.refreshByNewDisplayedValues(numbers(DateUtils.getCurYear() - YEARS + 1, YEARS));
        wheelMonth.refreshByNewDisplayedValues(numbers(1, 12));
        wheelYear.setPickedIndexRelativeToMin(YEARS - 1);
        wheelMonth.setPickedIndexRelativeToMin(DateUtils.getCurMonth());
        refreshDays();
        wheelDay.setPickedIndexRelativeToMin(DateUtils.getCurDay());
    }

    @Override
    protected void initEvent() {
        tvLeft.setOnClickListener(v -> dismiss());
        // The cast selects WheelView's own listener overload for the lambda.
        wheelYear.setOnValueChangedListener((WheelView.OnValueChangeListener) (picker, oldVal, newVal) -> refreshDays());
        wheelMonth.setOnValueChangedListener((WheelView.OnValueChangeListener) (picker, oldVal, newVal) -> refreshDays());
        tvRight.setOnClickListener(v -> {
            if (listener != null) {
                // The day text is taken as shown, already two digits. Index 119, month index 0 and
                // day "05" give the current year followed by -01-05. Without a listener the button
                // does nothing and the dialog stays open.
                String day = wheelDay.getDisplayedValues()[wheelDay.getValue() - wheelDay.getMinValue()];
                listener.onClickRight(this, String.format(Locale.ROOT, "%d-%02d-%s", year(), month() + 1, day));
            }
        });
    }

    @Override
    protected void onCancel() {
    }
}
