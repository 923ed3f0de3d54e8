/*
 * Wraps the Umeng analytics SDK: init configures the SDK, onEvent reports named events, and
 * getChannelName reads the channel tag from the app manifest meta-data. The KEY_ constants are the
 * event IDs passed to onEvent.
 */
package com.velranor.badianhou_android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/** 
 * @Description umeng管理类
 */
public class UmengUtil {
    //Umeng Key
    public static final String KEY_REGISTER = "register";
    public static final String KEY_LOGIN = "login";
    public static final String KEY_NEWUSER = "newUser";
    public static final String KEY_STEP = "step";
    public static final String KEY_SELECT_NUMBER = "selectNumber";
    public static final String KEY_SELECT_SEATS = "selectSeats";
    public static final String KEY_PAY = "pay";
    public static final String KEY_SUCCES_PAY = "successPay";
    public static final String KEY_FILM_DETAIL = "filmDetail";
    public static final String KEY_BUY_TICKETS = "buyTickets";
    public static final String KEY_COMMENT = "commnet";
    public static final String KEY_PRAISE = "praise";
    public static final String KEY_SCROLL_AD = "scrollAd";
    public static final String KEY_TRAILER = "trailer";
    public static final String KEY_FULLSCREEN_AD = "fullScreenAd";

    public static void init(Context context) {
        // 重新拉取在线参数
        MobclickAgent.updateOnlineConfig(context);
        MobclickAgent.setDebugMode(true);
        AnalyticsConfig.enableEncrypt(true);
        //开启错误分析
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    public static void onEvent(Context context, String eventID) {
        // Reports one occurrence of eventID with no attributes.
        MobclickAgent.onEvent(context, eventID);
    }

    public static void onEvent(Context context, String eventID, HashMap<String, String> hashmap) {
        // Sends the map as event attributes with a fixed numeric value of 1 for each call.
        MobclickAgent.onEventValue(context, eventID, hashmap, 1);
    }

    public static String getChannelName(Activity ctx) {
        // Three outcomes: null for a null activity, "" when the package or its meta-data cannot be
        // read, or the UMENG_CHANNEL value, which is null if that key is missing or not a string.
        if (ctx == null) {
            return null;
        }
        String channelName = "";
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                //注意此处为ApplicationInfo 会有PackageManager.GET_META_DATA
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged, and channelName keeps its "" default.
            e.printStackTrace();
        }
        return channelName;
    }
}
