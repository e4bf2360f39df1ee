package pro.wt.mvplib.http;

import android.util.Log;

import io.reactivex.functions.Consumer;

import pro.wt.mvplib.inner.ApiException;

/**
 * Error consumer that reduces any Throwable to one display message for subclasses.
 */
public abstract class MyErrorConsumer implements Consumer<Throwable> {

    public abstract void doWhileOurExcepction(String apiException);


    @Override
    public void accept(Throwable throwable) {
        // Every throwable's stack frames are logged, including ApiException.
        StackTraceElement[] trace = throwable.getStackTrace();// 获得出错信息
        if (trace != null) {
            for (int i = 0; i < trace.length; i++) {
                Log.e("wt", "xx" + trace[i].getClassName() + "\t");
                Log.e("wt", "xx" + trace[i].getFileName() + "\t");
                Log.e("wt", "xx" + trace[i].getLineNumber() + "\t");
                Log.e("wt", "xx" + trace[i].getMethodName());
                Log.e("wt", "xx-----------------------------------");
            }
        }

        // Only ApiException passes its own display message through; anything else gets a fixed
        // generic text.
        if (throwable instanceof ApiException) {
            doWhileOurExcepction(((ApiException) throwable).getDisplayMessage());
        } else {
            doWhileOurExcepction("系统错误!");
        }

    }
}
