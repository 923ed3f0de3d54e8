/*
 * Detects the soft keyboard opening and closing by polling the height of the activity window's
 * visible frame. startTask posts a Runnable that checks the height and re-posts itself every 100
 * ms until stopTask removes it. updateDisplaySize reports each open or close change to the
 * listener, and on opening it also passes the height difference. The Handler binds to the thread
 * that constructs this object, which therefore needs a Looper, typically the main thread.
 */
package com.velranor.badianhou_android.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;

public class KeyboardUtil {
	public static final int KEY_OPEN_STATE = 0;
	public static final int KEY_CLOSE_STATE = 1;
	private int state = KEY_CLOSE_STATE;
	private int mFixHeight = 0;
	private Handler handler;
	private Activity activity;
	Runnable _task = new Runnable() {
		
		@Override
		public void run() {
			updateDisplaySize();
			handler.postDelayed(_task, 100);
		}
	};

	public KeyboardUtil(Activity mActivity) {
		this.activity = mActivity;
		handler = new Handler();

	}

	public void updateDisplaySize() {
		Rect rectangle = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
		// The first height measured becomes the baseline, so polling must start while the keyboard
		// is closed; e.g. a baseline of 1800 and a visible height of 1100 report 700.
		if (mFixHeight == 0) {
			mFixHeight = rectangle.height();
		}
		int pVisibleHeight = rectangle.height();
		int deltaY = mFixHeight - pVisibleHeight;
		// 之前键盘是关闭状态，而且与最初高度不一致，也就是如果键盘已经被打开
		if ((state == KEY_CLOSE_STATE) && (mFixHeight != pVisibleHeight)) {
			state = KEY_OPEN_STATE;
			if (listener != null) {
				listener.onKeyboardOpened(deltaY);
			}

		} else if ((state == KEY_OPEN_STATE) && (mFixHeight == pVisibleHeight)) {
			state = KEY_CLOSE_STATE;
			if (listener != null)
				listener.onKeyboardClosed();
		}

	}
	/**
	 *  是否 处于打开状态
	 */
	public boolean isKeyboardOpened() {
		return state == KEY_OPEN_STATE;
	} 

	public void startTask(long mills){
		handler.postDelayed(_task, mills);
	}
	
	public void stopTask(){
		handler.removeCallbacks(_task);
	}
	private OnKeyboardListener listener;

	public interface OnKeyboardListener {
		public void onKeyboardOpened(int mKeyboardheight);

		public void onKeyboardClosed();
	}

	public void setOnKeyboardListener(OnKeyboardListener listener) {
		this.listener = listener;
	}

}
