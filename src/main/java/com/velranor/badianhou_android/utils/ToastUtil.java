/*
 * Shows short or long toast messages through a single Toast object that is created once and then
 * reused. Each show call sets that Toast's text and duration before showing it.
 */
package com.velranor.badianhou_android.utils;

import android.widget.Toast;

import com.velranor.badianhou_android.MyApplication;
import com.velranor.badianhou_android.R;

/** 
 * @Description Toast工具类
 */
public class ToastUtil {
    private static ToastUtil mInstance;
    private Toast mToast;

    public ToastUtil() {
        // This initial text is never shown, because every show method sets its own text first.
        this.mToast = Toast.makeText(MyApplication.context,
                R.string.app_name, Toast.LENGTH_SHORT);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the public constructor
     * can still create others, each with its own Toast.
     */
    public synchronized static ToastUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ToastUtil();
        }

        return mInstance;
    }

    /**
     * Description:显示Toast为短时间
     *
     * @param msg Toast内容
     */
    public void showShort(String msg) {
        mToast.setText(msg);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Description:显示Toast为长时间
     *
     * @param msg Toast内容
     */
    public void showLong(String msg) {
        mToast.setText(msg);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * Description:显示Toast为短时间
     *
     * @param resId Toast内容
     */
    public void showShort(int resId) {
        mToast.setText(resId);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Description:显示Toast为长时间
     *
     * @param resId Toast内容
     */
    public void showLong(int resId) {
        mToast.setText(resId);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * Description:取消提示
     */
    public void cancel() {
        mToast.cancel();
    }
}
