/*
 * Each instance keeps one Android log tag and one module name, and prefixes every message with the
 * module in square brackets and a space. progress logs at info level, parameter at debug, and
 * error and exception at error level, with exception also passing the stack trace.
 */
package com.welretia.sdk.log;

import android.util.Log;

/**
 * 日志：每条日志以 tag 输出，内容前加模块名
 */
public class LogUtil {

    private final String tag;

    private final String module;

    private LogUtil(String tag, String module) {
        this.tag = tag;
        this.module = module;
    }

    public static LogUtil of(String tag, String module) {
        // Builds a new instance on every call; nothing is cached.
        return new LogUtil(tag, module);
    }

    /**
     * 流程
     */
    public void progress(String msg) {
        Log.i(tag, "[" + module + "] " + msg);
    }

    /**
     * 参数
     */
    public void parameter(String msg) {
        Log.d(tag, "[" + module + "] " + msg);
    }

    /**
     * 错误
     */
    public void error(String msg) {
        Log.e(tag, "[" + module + "] " + msg);
    }

    /**
     * 异常
     */
    public void exception(String msg, Throwable e) {
        Log.e(tag, "[" + module + "] " + msg, e);
    }
}
