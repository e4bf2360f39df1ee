package com.briverex.mztoday;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Reading and driving screens as a person would: the texts they show, and the activity that a
 * screen started.
 */
public final class Screens {

    private Screens() {
    }

    /** The texts of the shown text views under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /**
     * Lets what the last step started settle: every pull-to-refresh list of the activity has ended
     * its refresh.
     */
    public static void settle(Activity activity) {
        TestBackend.pass(java.time.Duration.ofMillis(500));
        List<com.scwang.smart.refresh.layout.SmartRefreshLayout> lists = new ArrayList<>();
        refreshing(activity.getWindow().getDecorView(), lists);
        TestBackend.await(() -> lists.stream().allMatch(l -> l.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None));
    }

    /**
     * Runs the main looper a task at a time until the activity's pull-to-refresh list has asked for
     * its page, so that the answer is still to come.
     */
    public static void refreshAsked(Activity activity) {
        List<com.scwang.smart.refresh.layout.SmartRefreshLayout> lists = new ArrayList<>();
        refreshing(activity.getWindow().getDecorView(), lists);
        org.robolectric.shadows.ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        for (int i = 0; i < 2000 && lists.get(0).getState() != com.scwang.smart.refresh.layout.constant.RefreshState.Refreshing; i++) {
            if (main.isIdle()) {
                main.idleFor(java.time.Duration.ofMillis(1));
            } else {
                main.runOneTask();
            }
        }
        org.junit.Assert.assertTrue(lists.get(0).isRefreshing());
    }

    private static void refreshing(View view, List<com.scwang.smart.refresh.layout.SmartRefreshLayout> lists) {
        if (view instanceof com.scwang.smart.refresh.layout.SmartRefreshLayout) {
            lists.add((com.scwang.smart.refresh.layout.SmartRefreshLayout) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                refreshing(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    /** The text that the view of this id shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the text into the field of this id under the view, as a person would. */
    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    /** The view of this id in the list's row at this position, or the row itself for id 0, once laid out. */
    public static View row(androidx.recyclerview.widget.RecyclerView list, int position, int id) {
        TestBackend.pass(java.time.Duration.ofMillis(300));
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    /** The dialog fragment that is shown over the activity, in it or in one of its fragments. */
    public static androidx.fragment.app.DialogFragment dialog(androidx.fragment.app.FragmentManager manager) {
        for (androidx.fragment.app.Fragment fragment : manager.getFragments()) {
            if (fragment instanceof androidx.fragment.app.DialogFragment && fragment.isAdded()) {
                return (androidx.fragment.app.DialogFragment) fragment;
            }
            androidx.fragment.app.DialogFragment child = fragment.isAdded() ? dialog(fragment.getChildFragmentManager()) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Starts, as the system would, the activity that this one asked for last, if the manifest declares it. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        if (from.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new AssertionError(expected.getSimpleName() + " is not declared in the manifest");
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        return controller.setup().get();
    }

}
