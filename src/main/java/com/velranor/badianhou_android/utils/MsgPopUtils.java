/*
 * Shows the msgnotication layout as an overlay window 45 dp below the top of the screen and
 * removes it two seconds later. The static view field acts as a guard: while a popup is showing,
 * further calls add nothing. The delayed Runnable removes the view and resets the field to null,
 * so the next call can show it again.
 */
package com.velranor.badianhou_android.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.velranor.badianhou_android.R;

public class MsgPopUtils {
	
    private static Context context;
    private static View view;
    private static WindowManager wm;
	
	
	public static void showMsgPop(Context context){
		 wm = (WindowManager) context
			        .getSystemService(Context.WINDOW_SERVICE);
			    LayoutParams params = new LayoutParams();
			 
			    // 对话框的高宽
			    params.height = LayoutParams.WRAP_CONTENT;
			    params.width = LayoutParams.FILL_PARENT;
			    params.flags = LayoutParams.FLAG_KEEP_SCREEN_ON
			            | LayoutParams.FLAG_NOT_FOCUSABLE;
			    // 左上角为坐标原点
			    params.gravity = Gravity.LEFT | Gravity.TOP;
			    // 设置弹出动画
			    params.windowAnimations = R.style.anim_view;
			 
			    // 坐标位置，距顶部45dp
			    params.x = 0;
			    params.y = dip2px(context, 45);
			    // 透明格式
			    params.format = PixelFormat.TRANSLUCENT;
			    // 窗口类型
			    params.type = LayoutParams.TYPE_PRIORITY_PHONE;
			 
			    if(view == null)
			    {
			        view = View.inflate(context, R.layout.msgnotication, null);
			        // Setting a listener makes the view clickable, so taps on the popup are
			        // consumed by it.
			        view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			        wm.addView(view, params);
			 
			        new Handler().postDelayed(new Runnable() {
			            @Override
			            public void run() {
			                wm.removeView(view);
			                view = null;
			            }
			        }, 2000);  //两秒之后取消对话框
			    }
	}
	
	public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 45 dp at density 3.0 gives 45 × 3 + 0.5 = 135.5, which
        // truncates to 135.
        return (int) (dpValue * scale + 0.5f);
    }
	
	

}
