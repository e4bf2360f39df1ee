/*
 * Builds a title-less dialog fragment from its arguments and four hooks that subclasses fill in.
 * newInstance attaches the arguments. onCreate copies them into bundle before any dialog or view
 * exists, and onCreateDialog and onCreateView then read their flags and layout from it. A cancel
 * first runs the framework's own handling and then the subclass's onCancel hook.
 */
package com.briverex.mztoday.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the bottom dialogs. Its arguments are in bundle from onCreate on; dialog_cancelable,
 * dialog_cancelable_touch_out_side and dialog_back (whether back closes it) default to true.
 * The view is built by getLayoutID, initView, setSubView and initEvent in that order.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Activity activity;
    protected Bundle bundle;

    /**
     * cls needs an accessible no-argument constructor. Any failure to create it is rethrown as
     * IllegalArgumentException, so callers never get null back.
     */
    public static <T extends BaseDialogFragment> T newInstance(Class<T> cls, Bundle bundle) {
        try {
            T fragment = cls.newInstance();
            fragment.setArguments(bundle);
            return fragment;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Filled before super.onCreate, so bundle is never null afterwards. With no arguments,
        // every flag reads its default of true.
        bundle = getArguments() == null ? new Bundle() : getArguments();
        super.onCreate(savedInstanceState);
        setCancelable(bundle.getBoolean("dialog_cancelable", true));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(bundle.getBoolean("dialog_cancelable_touch_out_side", true));
        boolean back = bundle.getBoolean("dialog_back", true);
        // Returning true consumes every back key event, both press and release, so the dialog
        // stays open. When dialog_back is true the listener returns false and back is handled as
        // usual.
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && !back);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The hooks run in this order because initView must find the child views that setSubView
        // fills and initEvent wires.
        View view = inflater.inflate(getLayoutID(), container, false);
        initView(view);
        setSubView();
        initEvent();
        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        onCancel();
    }

    protected abstract int getLayoutID();

    protected abstract void initView(View view);

    protected abstract void setSubView();

    protected abstract void initEvent();

    protected abstract void onCancel();
}
