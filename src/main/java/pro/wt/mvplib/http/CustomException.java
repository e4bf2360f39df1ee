/*
 * Turns any Throwable into an ApiException with a code and a fixed Chinese message, so callers see
 * a small set of error kinds. JSON or parse failures and unrecognised failures also have their
 * stack frames written to Android's error log before the exception is built.
 */
package pro.wt.mvplib.http;

import android.net.ParseException;
import android.util.Log;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import pro.wt.mvplib.inner.ApiException;

/**
 * Maps any Throwable to an ApiException whose code is one of the four constants below.
 */
public class CustomException {
    public static final int UNKNOWN = 1000;//未知错误
    public static final int PARSE_ERROR = 1001;//解析错误
    public static final int NETWORK_ERROR = 1002;//网络错误
    public static final int HTTP_ERROR = 1003;//协议错误

    /**
     * Checks run in a fixed order: parse types, then ConnectException, then host lookup or
     * timeout, else unknown. For example, a SocketTimeoutException yields code 1002 with "连接错误".
     */
    public static ApiException handleException(Throwable e) {
        // ParseException here is android.net.ParseException, so a java.text.ParseException falls
        // through to the unknown branch.
        if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            StackTraceElement[] trace = e.getStackTrace();// 获得出错信息
            if (trace != null) {
                // The cause is logged once; then each frame is logged as several lines under the
                // tag "wt-json".
                Log.e("wt-json", "xx" + String.valueOf(e.getCause()) + "\t");
                for (int i = 0; i < trace.length; i++) {
                    Log.e("wt-json", "xx" + trace[i].getClassName() + "\t");
                    Log.e("wt-json", "xx" + trace[i].getFileName() + "\t");
                    Log.e("wt-json", "xx" + trace[i].getLineNumber() + "\t");
                    Log.e("wt-json", "xx" + trace[i].getMethodName());
                    Log.e("wt-json", "xx" + trace[i].getMethodName());
                    Log.e("wt-json", "xx-----------------------------------");
                }
            }
            return new ApiException(PARSE_ERROR, "解析错误");
        } else if (e instanceof ConnectException) {
            return new ApiException(NETWORK_ERROR, "网络错误");
        } else if (e instanceof UnknownHostException
                || e instanceof SocketTimeoutException) {
            return new ApiException(NETWORK_ERROR, "连接错误");
        } else {
            // Anything unmatched, including an ApiException passed in again, is reported as
            // UNKNOWN.
            StackTraceElement[] trace = e.getStackTrace();// 获得出错信息
            if (trace != null) {
                for (int i = 0; i < trace.length; i++) {
                    Log.e("wt-unknow", "xx" + trace[i].getClassName() + "\t");
                    Log.e("wt-unknow", "xx" + trace[i].getFileName() + "\t");
                    Log.e("wt-unknow", "xx" + trace[i].getLineNumber() + "\t");
                    Log.e("wt-unknow", "xx" + trace[i].getMethodName());
                    Log.e("wt-unknow", "xx-----------------------------------");
                }
            }
            return new ApiException(UNKNOWN, "系统错误");
        }
    }
}
