package com.velranor.badianhou_android.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 关闭Activity工具类
 * BaseActivity adds every activity that has isAddActivity set when it is created and removes it
 * when it is destroyed; HomeActivity is never added. exit() closes a flow of screens at once,
 * usually right after starting the screen that follows, which is not added yet and stays open.
 */
public class CloseActivityUtil {
	private static CloseActivityUtil mInstance;
	private List<Activity> activityList = new ArrayList<Activity>();

	private CloseActivityUtil() {
	}

	public synchronized static CloseActivityUtil getInstance() {
		if (mInstance == null) {
			mInstance = new CloseActivityUtil();
		}
		return mInstance;
	}

	/**
	 * Description:添加Activity
	 */
	public synchronized void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * Description:移除Activity
	 */
	public synchronized void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * Description:关闭所有添加的Activity
	 */
	public synchronized void exit() {
		// A copy is walked, since a finishing activity removes itself from the list.
		List<Activity> list = new ArrayList<Activity>(activityList);
		activityList.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
