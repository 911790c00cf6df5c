/*
 * Runs a play-time check once a minute while timing is enabled, and tells the listener when the
 * current hour falls outside the allowed window. startTimer stores the listener and the flag, then
 * starts a java.util.Timer whose task posts a message to a static Handler. The Handler asks
 * NetWorkRequest for the server timestamp and judges its local hour with isOutsidePlayHour; if
 * that request fails, it falls back to the device clock through checkSysTime. When the limit is
 * hit, it calls playLimitTime, stops the timer and clears timerEnabled, so onResume cannot restart
 * timing until startTimer runs again. All state is static and shared process-wide.
 */
package com.welretia.accountHttp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MTimer {

    /**
     * Read only inside the Handler's callbacks; startTimer sets it before initTimer, so it is in
     * place before the first tick.
     */
    private static MTimerListener m_Listener;
    private static Activity mActivity;
    private static String mToken,mAPPID;
    // Off until startTimer turns it on for a user who is timed.
    private static Boolean timerEnabled = false;

    /**
     * Nulled whenever it is cancelled; onResume treats a null timer as "not running".
     */
    private static Timer timer;
    private static TimerTask mTimerTask;

    public static void startTimer(Activity act, String appId, String userToken, Boolean timed, MTimerListener listener) {
        m_Listener = listener;
        mActivity = act;
        mAPPID = appId;
        timerEnabled = timed;

        // Any running timer is cancelled first, whatever the token, so only one timer ever runs.
        if (timer != null || mTimerTask != null) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        }

        initTimer();
        mToken = userToken;
    }

    /**
     * Cancels the timer but leaves timerEnabled as it is, which lets onResume start a fresh one.
     */
    public static void onPause() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    // Restarts the timer that onPause stopped (initTimer does nothing while timerEnabled is false).
    public static void onResume() {
        if (timer == null) initTimer();
    }

    /**
     * Does the same as onPause and leaves timerEnabled unchanged. The Handler clears the flag
     * itself after calling this, so that a later onResume stays idle.
     */
    public static void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Assigns timer and mTimerTask without cancelling earlier ones, so callers must cancel first,
     * as startTimer does and as onResume's null check ensures.
     */
    public static void initTimer() {
        if (timerEnabled) {
            timer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's background thread; the message hands the work to
                    // mHandler's thread.
                    Message message = new Message();
                    message.what = 0;
                    mHandler.sendMessage(message);
                    Log.d("ATLog", "Updata Timer");
                }
            };
            // Delay 0 and period 60000 ms: the first check fires at once, then about every minute.
            // schedule uses fixed delay, so a late run pushes later ones back.
            timer.schedule(mTimerTask, 0, 60000);
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that initializes MTimer's static
     * fields, so that thread must have a Looper, normally the main thread.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                NetWorkRequest.getInstance().getTimestamp(new SmrzListener.GetTimestampListener() {
                    @Override
                    public void response(String timestamp) {
                        // timestamp must be epoch milliseconds as a decimal string. new Long throws
                        // on anything else.
                        Boolean outsidePlayHour = isOutsidePlayHour(timestamp);
                        if (!outsidePlayHour) Log.d("ATLog", "正常时间内");
                        if (outsidePlayHour) {
                            m_Listener.playLimitTime("");
                            stopTimer();
                            timerEnabled = false;

                            Log.d("ATLog", "超过21");
                        }
                    }

                    @Override
                    public void failure(String error) {
                        Log.d("ATLog", "请求时间戳失败" + error);
                        // This device-clock fallback fires only from 21:00 to 23:59. At 19:30, a
                        // failed request does nothing, while a server timestamp at 19:30 triggers
                        // the limit.
                        if (checkSysTime() && timerEnabled) {
                            m_Listener.playLimitTime("");
                            stopTimer();
                            timerEnabled = false;
                            Log.d("ATLog", "系统时间超过21");
                        }
                    }
                });
            }
        }
    };

    /**
     * Parses "HH:mm:ss" text and returns true when the hour is 21 or later: "21:00:00" gives true
     * and "20:59:59" gives false. Text that cannot be parsed returns false.
     */
    private static Boolean CheckTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        boolean timeF = false;

        try {
            Date parse = sdf.parse(time);

            Calendar cal = Calendar.getInstance();
            cal.setTime(parse);
            int h = cal.get(Calendar.HOUR_OF_DAY);
            if (h >= 21) {
                timeF = true;
            } else {
                timeF = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeF;
    }

    /**
     * Formatting the current time to "HH:mm:ss" and parsing it back keeps only the local hour of
     * day, which is then compared against 21.
     */
    private static Boolean checkSysTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        //获取当前系统时间
        long sysTime = System.currentTimeMillis();
        //获取特定格式时间
        String sysTimeStr = sdf.format(new Date(sysTime));

        boolean timeF = false;
        try {
            Date date = sdf.parse(sysTimeStr);
            //创建日历对象
            Calendar cal = Calendar.getInstance();
            //设置日历时间
            cal.setTime(date);
            //获取时间
            int h = cal.get(Calendar.HOUR_OF_DAY);
            if (h >= 21) {
                timeF = true;
            } else {
                timeF = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeF;
    }

    // true when the timestamp's hour lies outside 20:00-21:00
    @SuppressLint("SimpleDateFormat")
    private static Boolean isOutsidePlayHour(String timestamp) {
        String formatted;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis = new Long(timestamp);
        Date date = new Date(millis);
        // Formatting and reparsing both use the default time zone, so the hour read below is the
        // device-local hour of the server instant.
        formatted = simpleDateFormat.format(date);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean timeF = false;

        try {
            Date parse = sdf.parse(formatted);

            Calendar cal = Calendar.getInstance();
            cal.setTime(parse);
            int h = cal.get(Calendar.HOUR_OF_DAY);
            // Only hour 20 counts as allowed: 20:30 gives false (keep playing), while 21:00 and
            // 19:59 both give true.
            if (h >= 20 && h < 21) {
                timeF = false;
            } else {
                timeF = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeF;
    }
}
