package com.velranor.badianhou_android.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * @Description 状态栏着色
 * Tints the status bar (and the navigation bar, when enabled) through the window's bar colours
 * on API 21 and later; on older systems it does nothing and the bars keep the system's colour.
 */
public class SystemBarTintManager {
	private Window window;
	private boolean statusBarTintEnabled;
	private boolean navBarTintEnabled;
	private Integer tintColor;

	public SystemBarTintManager(Activity activity) {
		this.window = activity.getWindow();
	}

	/**
	 * 是否为状态栏着色
	 */
	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintEnabled = enabled;
		applyTint();
	}

	/**
	 * 是否为导航栏着色
	 */
	public void setNavigationBarTintEnabled(boolean enabled) {
		navBarTintEnabled = enabled;
		applyTint();
	}

	/**
	 * 设置着色颜色（状态栏和导航栏）
	 *
	 * @param color 颜色值，如 Color.parseColor("#3498DB")
	 */
	public void setTintColor(int color) {
		tintColor = color;
		applyTint();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void applyTint() {
		if (tintColor == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		if (statusBarTintEnabled || navBarTintEnabled) {
			// A bar colour shows only when the window draws the bar backgrounds itself.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		if (statusBarTintEnabled) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(tintColor);
		}
		if (navBarTintEnabled) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.setNavigationBarColor(tintColor);
		}
	}
}
