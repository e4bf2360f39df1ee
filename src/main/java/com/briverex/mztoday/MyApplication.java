/*
 * Sets up the shared libraries once per process and then acts as the process-wide holder reached
 * through instances. The logged-in user is kept in memory and mirrored as JSON in the preferences
 * under KEY_USER, so getUserInfoBean can restore it after a restart and setUserInfoBean keeps both
 * copies equal. A lifecycle callback keeps activities matching the activities currently alive, and
 * exit() finishes them together.
 */
package com.briverex.mztoday;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.briverex.mztoday.bean.UserInfoBean;
import com.briverex.mztoday.http.SchedulerProvider;
import com.google.gson.Gson;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tuicore.TUILogin;

import java.util.ArrayList;
import java.util.List;

import pro.wt.mvplib.basemvp.BasePresenter;
import pro.wt.mvplib.util.ColorUtil;
import pro.wt.mvplib.util.PreferenceUtil;

/**
 * The application: sets up the libraries, keeps the logged-in user across starts and the open
 * activities for exit().
 */
public class MyApplication extends Application {

    /**
     * Preference key for the user's JSON; it is read and written only by getUserInfoBean and
     * setUserInfoBean.
     */
    private static final String KEY_USER = "userInfo";

    /**
     * Set at the start of onCreate and null before the application has been created.
     */
    public static MyApplication instances;

    /**
     * In-memory copy of the stored user; null until it is first read, and again after a logout.
     */
    private UserInfoBean userInfoBean;

    /**
     * Activities between their onActivityCreated and onActivityDestroyed, in creation order.
     */
    private final List<Activity> activities = new ArrayList<>();

    static {
        // Every list pulls down to refresh and up to load more with the classic header and footer.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so instances can be used before any activity starts.
        instances = this;
        // The preference store must be ready before getUserInfoBean can read the saved user.
        PreferenceUtil.init(this);
        ColorUtil.init(this);
        Utils.init(this);
        // Presenters take their threading from here: requests run on io and results arrive on the
        // main thread.
        BasePresenter.defaultSchedulerProvider = SchedulerProvider.INSTANCE;
        // Only created and destroyed matter here: they add and remove the activity, so the list
        // holds only activities still alive. The other callbacks are left empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }
        });
    }

    /**
     * Starts what may run only once the user has agreed to the privacy terms.
     */
    public void initAfter() {
        TUILogin.init(this);
    }

    /**
     * The logged-in user, or null; read back from the settings after a restart.
     */
    public UserInfoBean getUserInfoBean() {
        // Lazy read: while the cache is null, each call looks in the preferences again. A user
        // saved by setUserInfoBean is found, and with nothing stored the method returns null.
        if (userInfoBean == null) {
            String json = PreferenceUtil.getString(KEY_USER);
            if (json != null) {
                userInfoBean = new Gson().fromJson(json, UserInfoBean.class);
            }
        }
        return userInfoBean;
    }

    /**
     * Stores the user for later starts; null logs out.
     */
    public void setUserInfoBean(UserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
        // Writes through to the preferences at once, so the stored value follows the cached one:
        // JSON for a user, null for a logout.
        PreferenceUtil.saveString(KEY_USER, userInfoBean == null ? null : new Gson().toJson(userInfoBean));
    }

    /**
     * Closes every open activity.
     */
    public void exit() {
        // Iterates a copy, because onActivityDestroyed later removes each finished activity from
        // activities, and finish() only asks the activity to close.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
