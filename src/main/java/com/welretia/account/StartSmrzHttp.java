/*
 * Runs the real-name check and the upload of paid amounts. checkmessageHttp stores the activity,
 * app id, name and ID number in static fields and on the user info, then sends them together with
 * the static uid from UserInfo. response derives the birth year and month from the stored ID
 * number and, when the certification result is 2, hands age, adult and allow to the StartHttpLink
 * held by AccountManager for the same routing a login uses. Because the fields are static,
 * response uses the values of the latest checkmessageHttp call, whichever instance made it.
 */
package com.welretia.account;

import android.app.Activity;
import android.widget.Toast;

import com.welretia.accountHttp.ATRealNameRespon;
import com.welretia.accountHttp.AccountDataManager;
import com.welretia.accountHttp.NetWorkRequest;
import com.welretia.accountHttp.SmrzListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class StartSmrzHttp implements SmrzListener {
    static Activity m_Activity;
    static UserInfo mUserInfo;
    static String m_APPID;
    static String m_Name;
    static String m_Idcard;
    static AccountDataManager DataManager;
    /**
     * Each construction loads the user info from AccountManager into the static field, replacing
     * the one any earlier instance loaded.
     */
    public StartSmrzHttp() {
        mUserInfo = AccountManager.getInstance().getUserinfo();
    }

    protected void subAmount(Activity activity,String APP_ID,String TOKEN,String MONEY_NUM){
        NetWorkRequest.getInstance().subAmount(TOKEN,MONEY_NUM,APP_ID);
    }

    protected void checkmessageHttp(Activity activity, String APP_ID, String NAME_STR, String IDCARD){
        m_Activity = activity;
        m_APPID = APP_ID;
        m_Name = NAME_STR;
        m_Idcard = IDCARD;
        mUserInfo.setIdCard(IDCARD);
        smrzHttp(m_Activity,m_Name,m_Idcard);
    }

    protected void smrzHttp(Activity activity,String realName,String id) {
        // The static uid is set by StartHttpLink.response through setUid, so a login must have
        // completed before this check.
        String uid = UserInfo.getUid();
        NetWorkRequest.getInstance().realNameCheck(id, realName, uid, this);
    }

    @Override
    public void failure(String errorCode) {
        ATLog.d("认证失败："+errorCode);
    }

    @Override
    public void response(Response<ATRealNameRespon> response) {
        ATLog.d("实名认证信息:" + response.body().toString());
        //Cert为2代表认证成功 否则提示重新认证
        saveBirthday(mUserInfo.getIdCard());//获取出生年月
        if (response.body().getData().getCert() == 2) {
            ATLog.d("认证成功,提交至数据库：" + response);
            String pi = response.body().getData().getPi();
            mUserInfo.setPi(pi);
            int allow = response.body().getData().getAllow();
            int adult = response.body().getData().getAdult();
            int age = response.body().getData().getAge();
            //提交实名信息
            NetWorkRequest.getInstance().subUserMsg(m_Idcard, m_Name);
            EventBus.getDefault().post(new EventMsg(EventMsg.closeRNScreen));
            StartHttpLink mStartHttpLink = AccountManager.getInstance().getHttpLink();
            mStartHttpLink.setLevel(age);
            if (adult==1){
                //adult==1 代表是成年人 不做防沉迷处理 其他进入防沉迷检测流程
                mStartHttpLink.loginSuccess(false,0);
            }else{
                //allow==1代表允许登录游戏
                if(allow == 1){
                    mStartHttpLink.loginSuccess(true,1);
                }else{
                    //不等于1 代表是游客模式
                    mStartHttpLink.limitTime();
                }
            }
            Toast.makeText(m_Activity, "实名认证通过！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(m_Activity, "认证失败 请重试！", Toast.LENGTH_SHORT).show();
            ATLog.d("付费接口认证失败,请重试");
        }
    }

    private void saveBirthday(String idNumber) {
        try {
            // Characters 7 to 14 are read as year, month and day: for an ID whose characters 7 to
            // 14 are 19900315, this builds 1990-03-15 and stores year 1990 and month 3.
            String year = idNumber.substring(6, 10);
            String month = idNumber.substring(10, 12);
            String day = idNumber.substring(12, 14);
            String birthDate = year.concat("-").concat(month).concat("-").concat(day);
            // The default lenient parser rolls out-of-range fields over instead of failing, so
            // only text that is not date-shaped reaches the catch.
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(birthDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int birthdayYear = cal.get(Calendar.YEAR);//获取出生年
            // Calendar.MONTH starts at 0, so 1 is added: a March birthday is stored as "3".
            int birthdayMonth = cal.get(Calendar.MONTH) + 1;//获取出生月
            mUserInfo.setBirthday_year("" + birthdayYear);
            mUserInfo.setBirthday_month("" + birthdayMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


}
