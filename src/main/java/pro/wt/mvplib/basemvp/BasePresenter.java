/*
 * Gives each presenter its screen's view adapter, a container for its running subscriptions, and a
 * scheduler provider.
 */
package pro.wt.mvplib.basemvp;

import io.reactivex.disposables.CompositeDisposable;
import pro.wt.mvplib.http.BaseSchedulerProvider;

/**
 * Holds the view adapter that results go to and the requests under way. Presenters are made by
 * reflection with no arguments, so the scheduler provider comes from defaultSchedulerProvider,
 * which the application sets.
 */
public class BasePresenter<V extends BaseViewAdapter> {

    public static BaseSchedulerProvider defaultSchedulerProvider;

    public V view;

    public final CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Copied from the static field when the presenter is built, so defaultSchedulerProvider must
     * be set first; a later change does not reach presenters already made.
     */
    public BaseSchedulerProvider schedulerProvider = defaultSchedulerProvider;

    public void bindModeAndView(V view) {
        this.view = view;
    }
}
