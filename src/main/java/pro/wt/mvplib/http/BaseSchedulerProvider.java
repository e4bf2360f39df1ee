/*
 * Declares a source of RxJava schedulers for computation, I/O and UI work, plus a transformer that
 * applies them to an observable.
 */
package pro.wt.mvplib.http;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;

public interface BaseSchedulerProvider {
    Scheduler computation();

    Scheduler io();

    Scheduler ui();

    //统一绑定网络请求方式
    <T> ObservableTransformer<T, T> applySchedulers();
}
