package com.belvenex.common.utils;

import android.util.Log;

/**
 * Logger with a fixed tag, writing through android.util.Log. A message with arguments is a
 * java.util.Formatter format; a message without arguments is written as it is, so it may hold '%'.
 */
public class LogUtil {

    private final String tag;

    private LogUtil(String tag) {
        this.tag = tag;
    }

    public static LogUtil tagOf(Class<?> c) {
        return new LogUtil(c.getSimpleName());
    }

    /** Logs under the given tag instead of the class name. */
    public static LogUtil tagOf(Class<?> c, String tag) {
        return new LogUtil(tag);
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public void d(String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public void d(Throwable t, String msg, Object... args) {
        Log.d(tag, format(msg, args), t);
    }

    public void i(String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public void w(String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public void e(Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public void e(Throwable t, String msg, Object... args) {
        Log.e(tag, format(msg, args), t);
    }

    public void e(String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }
}
