/*
 * Persists login state, user profile fields, tutor-application data and a home-page cache in
 * SharedPreferences through one shared instance. Every getter and saver reopens its preference
 * file on each call: the home cache lives in the HOME file and every other key in USERINFO. Each
 * saver writes a single key and calls commit, which blocks until the value is on disk, so a getter
 * called right after it sees the new value. loginOut blanks a fixed set of user keys in one
 * commit, after calling UserInfoUtil.failLogin.
 */
package com.velranor.badianhou_android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velranor.badianhou_android.MyApplication;

/** 
 * @Description SharedPreferences存储系列
 */
public class SPUtil {

    /**
     * Read once, when the singleton is built, so MyApplication.context must already be set before
     * the first getInstance call; if it is null then, every method here throws
     * NullPointerException.
     */
    private Context c = MyApplication.context;
    /**
     * Private mode keeps both preference files readable only by this app, or by apps sharing its
     * user ID.
     */
    private final int MODE = Context.MODE_PRIVATE;
    /**
     * Name of the preference file that holds all user keys; HOME below is a separate file that
     * only saveHomeData and getHomeData use.
     */
    private final String USERINFO = "USERINFO";
    private final String HOME = "HOME";// home页面包含缓存
    // User
    private final String USER_NAME = "USER_NAME";
    private final String USER_PASS = "USER_PASS";
    private final String USER_UID = "USER_UID";
    private final String FIRST_BLOOD = "FIRST_BLOOD";
    private final String IS_LOGIN = "IS_LOGIN";
    private final String USER_INFO = "USER_INFO";
    private final String USER_TOKEN = "USER_TOKEN";
    private final String TIME_STAMP = "TIME_STAMP";
    private final String USER_ACCOUNT = "USER_ACCOUNT";  // 账户
    /**
     * Stored as a float rather than a string, so it must be read with getFloat; reading a key with
     * the wrong type throws ClassCastException.
     */
    private final String USER_BALANCES = "USER_BALANCES";// 账户余额
    private final String USER_TUTORINGSERVICE = "USER_TUTORINGSERVICE"; // 调教服务
    private final String BECOME_TUTORSTATE = "BECOME_TUTORSTATE";
    private final String NOTIFICATION = "NOTIFICATION"; // 记录所接收的通知
    private final String HOMEDATA = "HOMEDATA";

    // BecomeTutors
    private final String BECOME_TUTORS_NAME = "BECOME_TUTORS_NAME";
    private final String BECOME_TUTORS_AVATARURL = "BECOME_TUTORS_AVATARURL";

    // PerfectInfo 修改个人资料
    private final String PERFECTINFO_NAME = "PERFECTINFO_NAME";
    private final String PERFECTINFO_AVATARURL = "PERFECTINFO_AVATARURL";
    private final String PERFECTINFO_EMAIL = "PERFECTINFO_EMAIL";

    // 默认时区
    private final String TIME_ZONE_ID = "TIME_ZONE_ID";

    // gift
    private final String TIME = "TIME";

    /**
     * Holder class idiom: the JVM creates instance only when SingletonHolder is first touched,
     * which is the first getInstance call, and class initialisation makes that creation
     * thread-safe without locks.
     */
    private static class SingletonHolder {
        private static SPUtil instance = new SPUtil();
    }

    public static SPUtil getInstance() {
        return SPUtil.SingletonHolder.instance;
    }

    /**
     * 储存home信息
     */
    public void saveHomeData(String homedata) {
        // Opens the HOME file, not USERINFO, so loginOut never clears this cache.
        SharedPreferences.Editor editor = c.getSharedPreferences(HOME, MODE)
                .edit();
        editor.putString(HOMEDATA, homedata);
        // commit writes synchronously and returns a success flag that is ignored here; every saver
        // below follows the same pattern.
        editor.commit();
    }

    /**
     * 获取home页面信息
     */
    public String getHomeData() {
        // Returns an empty string when nothing has been cached, so callers must treat "" as no
        // data.
        return c.getSharedPreferences(HOME, MODE).getString(HOMEDATA, "");
    }

    /**
     * 储存first_blood状态
     *
     * @param blood boolean
     */
    public void saveFirstBlood(boolean blood) {
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO,
                MODE).edit();
        editor.putBoolean(FIRST_BLOOD, blood);
        editor.commit();
    }

    public boolean getFirstBlood() {
        // Defaults to true, so the flag reads as set until saveFirstBlood stores false.
        return c.getSharedPreferences(USERINFO, MODE)
                .getBoolean(FIRST_BLOOD, true);
    }

    // 用户名
    public void saveUserName(String username) {
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO,
                MODE).edit();
        editor.putString(USER_NAME, username);
        editor.commit();
    }

    public String getUserName() {
        return c.getSharedPreferences(USERINFO, MODE).getString(USER_NAME, "");
    }

    // 密码
    public void saveUserPass(String pass) {
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO,
                MODE).edit();
        editor.putString(USER_PASS, pass);
        editor.commit();
    }

    public String getUserPass() {
        return c.getSharedPreferences(USERINFO, MODE).getString(USER_PASS, "");
    }

    // uid
    public void saveUserUid(String pass) {
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO,
                MODE).edit();
        editor.putString(USER_UID, pass);
        editor.commit();
    }

    public String getUserUid() {
        return c.getSharedPreferences(USERINFO, MODE).getString(USER_UID, "");
    }

    // 是否登录
    public void saveIsLogin(boolean login) {
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO,
                MODE).edit();
        editor.putBoolean(IS_LOGIN, login);
        editor.commit();
    }

    public boolean getIsLogin() {
        // Defaults to false; loginOut does not touch this key, so it keeps whatever saveIsLogin
        // last stored.
        return c.getSharedPreferences(USERINFO, MODE).getBoolean(IS_LOGIN,
                false);
    }

    // userInfo
    public void saveUserInfo(String info) {
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO,
                MODE).edit();
        editor.putString(USER_INFO, info);
        editor.commit();
    }

    public String getUserInfo() {
        return c.getSharedPreferences(USERINFO, MODE).getString(USER_INFO, "");
    }

    /**
     * 退出登录，清空个人信息
     */
    public void loginOut() {
        // Every edit below goes into this one editor and reaches disk together at the final
        // commit.
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO, MODE).edit();
        // Keys are overwritten with empty values rather than removed; each value matches its
        // getter's default, so reads afterwards look as if the key had never been saved.
        // FIRST_BLOOD, IS_LOGIN, TIME_STAMP, NOTIFICATION, the PERFECTINFO keys, TIME_ZONE_ID and
        // TIME are not written and keep their values.
        editor.putString(USER_NAME, "");
        editor.putString(USER_PASS, "");
        editor.putString(USER_UID, "");
        editor.putString(USER_INFO, "");
        editor.putString(USER_TOKEN, "");
        editor.putString(USER_ACCOUNT, "");
        // The int literal 0 widens to 0.0f, matching the float type that saveUserBalances stores.
        editor.putFloat(USER_BALANCES, 0);
        editor.putString(USER_TUTORINGSERVICE, "");
        editor.putInt(BECOME_TUTORSTATE, 0);
        editor.putString(BECOME_TUTORS_NAME, "");
        editor.putString(BECOME_TUTORS_AVATARURL, "");
        // Runs before commit, so at this point the cleared values are not yet in the preference
        // file.
        UserInfoUtil.getInstance().failLogin();
        editor.commit();
    }

    // 保存时间戳
    public void saveTimestamp(String timestamp) {
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO,
                MODE).edit();
        editor.putString(TIME_STAMP, timestamp);
        editor.commit();
    }

    public String getTimestamp() {
        return c.getSharedPreferences(USERINFO, MODE).getString(TIME_STAMP, "");
    }

    // 保存用户账户
    public void saveUserAccount(String Account) {
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO,
                MODE).edit();
        editor.putString(USER_ACCOUNT, Account);
        editor.commit();
    }

    public String getUserAccount() {
        return c.getSharedPreferences(USERINFO, MODE)
                .getString(USER_ACCOUNT, "");
    }

    // 账户余额
    public void saveUserBalances(float Balances) {
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO,
                MODE).edit();
        editor.putFloat(USER_BALANCES, Balances);
        editor.commit();
    }

    public float getUserBalances() {
        // Returns 0 both when no balance was saved and after loginOut, so 0 alone does not show
        // whether a balance is known.
        return c.getSharedPreferences(USERINFO, MODE).getFloat(USER_BALANCES, 0);
    }

    /**
     * 获取Token
     */
    public String getUserToken() {
        return c.getSharedPreferences(USERINFO, MODE)
                .getString(USER_TOKEN, "");
    }

    /**
     * 保存Token
     */
    public void saveUserToken(String token) {
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO,
                MODE).edit();
        editor.putString(USER_TOKEN, token);
        editor.commit();
    }

    // 调教服务
    public String getUserTutoringService() {
        return c.getSharedPreferences(USERINFO, MODE)
                .getString(USER_TUTORINGSERVICE, "");
    }

    public void saveUserTutoringService(String token) {
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO,
                MODE).edit();
        editor.putString(USER_TUTORINGSERVICE, token);
        editor.commit();
    }

    public int getBecomeTutorState() {
        // Read as an int; 0 is both the default and the value loginOut writes.
        return c.getSharedPreferences(USERINFO, MODE).getInt(BECOME_TUTORSTATE,
                0);
    }

    /**
     * Overwrites any earlier state; no range is checked, so any int is stored as given.
     */
    public void saveBecomeTutorState(int State) {
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO,
                MODE).edit();
        editor.putInt(BECOME_TUTORSTATE, State);
        editor.commit();
    }

    public String getNotification() {
        return c.getSharedPreferences(USERINFO, MODE)
                .getString(NOTIFICATION, "");
    }

    // 保存接收的通知
    public void saveNotification(String notification) {
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO,
                MODE).edit();
        editor.putString(NOTIFICATION, notification);
        editor.commit();
    }

    public String getBecomeTutorsName() {
        return c.getSharedPreferences(USERINFO, MODE).getString(BECOME_TUTORS_NAME, "");
    }

    public void saveBecomeTutorsName(String BecomeTutorsName) {
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO,
                MODE).edit();
        editor.putString(BECOME_TUTORS_NAME, BecomeTutorsName);
        editor.commit();
    }

    // --------------------------------BecomeTutorsAvatarurl------------------------------
    public String getBecomeTutorsAvatarurl() {
        return c.getSharedPreferences(USERINFO, MODE).getString(BECOME_TUTORS_AVATARURL, "");
    }

    public void saveBecomeTutorsAvatarurl(String BecomeTutorsAvatarurl) {
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO,
                MODE).edit();
        editor.putString(BECOME_TUTORS_AVATARURL, BecomeTutorsAvatarurl);
        editor.commit();
    }

    // --------------------------------PerfectInfoAvatarurl------------------------------
    public String getPerfectInfoAvatarurl() {
        return c.getSharedPreferences(USERINFO, MODE).getString(PERFECTINFO_AVATARURL, "");
    }

    public void savePerfectInfoAvatarurl(String PerfectInfoAvatarurl) {
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO,
                MODE).edit();
        editor.putString(PERFECTINFO_AVATARURL, PerfectInfoAvatarurl);
        editor.commit();
    }

    // --------------------------------PerfectInfoName------------------------------
    public String getPerfectInfoName() {
        return c.getSharedPreferences(USERINFO, MODE).getString(PERFECTINFO_NAME, "");
    }

    public void savePerfectInfoName(String PerfectInfoName) {
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO,
                MODE).edit();
        editor.putString(PERFECTINFO_NAME, PerfectInfoName);
        editor.commit();
    }

    // --------------------------------Mail------------------------------
    public String getPerfectInfoMail() {
        return c.getSharedPreferences(USERINFO, MODE).getString(PERFECTINFO_EMAIL, "");
    }

    public void savePerfectInfoMail(String PerfectInfoMail) {
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO,
                MODE).edit();
        editor.putString(PERFECTINFO_EMAIL, PerfectInfoMail);
        editor.commit();
    }

    // 保存ZoneID
    public String getTimeZoneID() {
        return c.getSharedPreferences(USERINFO, MODE).getString(TIME_ZONE_ID, "");
    }

    /**
     * Writes TIME_ZONE_ID, the key getTimeZoneID reads; loginOut leaves it in place.
     */
    public void saveIimeZoneID(String ID) {
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO,
                MODE).edit();
        editor.putString(TIME_ZONE_ID, ID);
        editor.commit();
    }

    // 保存TIME
    public void saveTimes(String ID) {
        // Stored under the key TIME in USERINFO, the same file as the user keys.
        SharedPreferences.Editor editor = c.getSharedPreferences(USERINFO, MODE).edit();
        editor.putString(TIME, ID);
        editor.commit();
    }

    public String getTimes() {
        return c.getSharedPreferences(USERINFO, MODE).getString(TIME, "");
    }
}
