package com.welretia.accountHttp;

/**
 * The callback takes a boxed Boolean, so an implementation can receive null as well as true or
 * false.
 */
public interface ATWindowListener {
    void response(Boolean is_window);  // 是否显示悬浮窗
}
