/*
 * Shows one wheel of texts from the arguments between two buttons, in a full-width dialog at the
 * bottom of the screen. Every button press and every wheel change reports the picked text to the
 * listener, and the right button also reports its index. Without a listener, the left button
 * dismisses and the right button does nothing.
 */
package com.briverex.mztoday.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.briverex.mztoday.R;
import com.briverex.mztoday.utils.ScreenUtil;

/**
 * A bottom dialog with one wheel of the texts in dialog_wheel, between the dialog_left and
 * dialog_right buttons.
 */
public class WheelDialogFragment extends BaseDialogFragment {

    /**
     * These are the argument keys. ChooseBirthFragment reads the same two button keys by their
     * literal names.
     */
    public static final String DIALOG_WHEEL = "dialog_wheel";
    public static final String DIALOG_LEFT = "dialog_left";
    public static final String DIALOG_RIGHT = "dialog_right";

    private TextView tvLeft, tvRight;
    private WheelView wheel;
    private OnWheelDialogListener listener;

    public interface OnWheelDialogListener {
        void onClickLeft(DialogFragment dialog, String value);

        void onClickRight(DialogFragment dialog, String value, int index);

        void onValueChanged(DialogFragment dialog, String value);
    }

    public void setWheelDialogListener(OnWheelDialogListener listener) {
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
        return R.layout.view_dialog_wheel;
    }

    @Override
    protected void initView(View view) {
        tvLeft = view.findViewById(R.id.tv_wheel_dialog_left);
        tvRight = view.findViewById(R.id.tv_wheel_dialog_right);
        wheel = view.findViewById(R.id.wheel);
    }

    @Override
    protected void setSubView() {
        tvLeft.setText(bundle.getString(DIALOG_LEFT));
        tvRight.setText(bundle.getString(DIALOG_RIGHT));
        String[] values = bundle.getStringArray(DIALOG_WHEEL);
        // A missing or empty array becomes a one-item array, so the wheel always has a row to pick
        // and value() always has an entry to return.
        wheel.refreshByNewDisplayedValues(values == null || values.length == 0 ? new String[]{""} : values);
        // The list stops at its first and last rows instead of wrapping round.
        wheel.setWrapSelectorWheel(false);
    }

    private int index() {
        // The picked row as a 0-based position, since refreshByNewDisplayedValues always sets the
        // minimum to 0.
        return wheel.getValue() - wheel.getMinValue();
    }

    private String value() {
        return wheel.getDisplayedValues()[index()];
    }

    @Override
    protected void initEvent() {
        // With a listener, closing is left to it; it receives the fragment so it can dismiss it.
        tvLeft.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickLeft(this, value());
            } else {
                dismiss();
            }
        });
        tvRight.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickRight(this, value(), index());
            }
        });
        // Fires for every row the wheel moves through, reporting the new text each time.
        wheel.setOnValueChangedListener((WheelView.OnValueChangeListener) (picker, oldVal, newVal) -> {
            if (listener != null) {
                listener.onValueChanged(this, value());
            }
        });
    }

    @Override
    protected void onCancel() {
    }
}
