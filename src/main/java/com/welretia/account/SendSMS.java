/*
 * Validates a phone number and, if it passes, asks NetWorkRequest to send an SMS code. A single
 * shared instance is reached through getInstance(). Results come back through logs, a LockButton
 * EventMsg posted on the default EventBus, and the shared AccountManager.canSendCode flag.
 */
package com.welretia.account;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.welretia.accountHttp.NetWorkRequest;
import com.welretia.accountHttp.SendMesHttpListener;

import org.greenrobot.eventbus.EventBus;

public class SendSMS {

    public static SendSMS getInstance() {
        return SMSHolder.sInstance;
    }

    /**
     * Holder idiom: sInstance is created when getInstance() first touches this class, and class
     * initialization ensures only one instance exists, even across threads.
     */
    private static class SMSHolder {
        private static final SendSMS sInstance = new SendSMS();
    }

    /**
     * Always returns null. canSendCode becomes true on every path (invalid number, success or
     * failure), and on success only the callback sets it.
     */
    public String send(Activity context, String phoneNumber) {
        ATLog.d("发起短信请求");
        if (isValidPhone(context, phoneNumber)) {
            NetWorkRequest.getInstance().sendMsg(phoneNumber, new SendMesHttpListener() {
                @Override
                public void response() {
                    ATLog.d("发送成功");
                    // Posted before canSendCode is reset, and only in the success callback.
                    EventBus.getDefault().post(new EventMsg(EventMsg.LockButton));
                    AccountManager.canSendCode = true;
                }

                @Override
                public void failure(String msg) {
                    ATLog.e("发送失败:"+msg);
                    AccountManager.canSendCode = true;
                }
            });
        } else {
            AccountManager.canSendCode = true;
            ATLog.e("手机号不合法");
        }
        return null;
    }

    /**
     * 检验手机号信息
     * @return  检验结果  boolean
     */
    private boolean isValidPhone(Activity context, String phoneNumber) {
        // phoneNumber must be non-null because trim() is called on it. The trim makes spaces-only
        // input count as empty.
        if (TextUtils.isEmpty(phoneNumber.trim())) {
            Toast.makeText(context, "请输入您的手机号码", Toast.LENGTH_LONG).show();
            return false;
        }
        // The length check uses the untrimmed string, so " 13812345678" (12 characters) fails
        // here.
        if (phoneNumber.length() != 11) {
            Toast.makeText(context, "您的手机号码位数不正确", Toast.LENGTH_LONG).show();
            return false;
        }
        // matches() must cover the whole string: a 1, then one of 3, 5, 6, 7 or 8, then nine
        // digits, 11 digits in all. For example, 13812345678 passes and 12812345678 fails.
        String phonePattern = "[1][35678]\\d{9}";
        if (!phoneNumber.trim().matches(phonePattern)) {
            Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;

    }
}
