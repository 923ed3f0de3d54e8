package com.velranor.badianhou_android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.core.NetManager;
import com.velranor.badianhou_android.core.ThreadManager;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * @Description 网络图片加载工具类
 * Downloads through NetManager on the app's executor, decodes off the main thread and sets the
 * bitmap on the main thread. Call load on the main thread. In a recycled list row only the latest
 * request for an ImageView is shown.
 */
public class ImageUtil {
	private static Handler handler = new Handler(Looper.getMainLooper());
	/** The URL each ImageView waits for, kept off the views' tags, which callers use. */
	private static Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	/**
	 * 加载网络图片，加载中或失败时显示默认头像（head_init_btn）
	 *
	 * @param url 图片地址，可为 null 或 "null"
	 * @param iv  显示图片的控件
	 */
	public static void load(String url, ImageView iv) {
		load(url, iv, R.drawable.head_init_btn);
	}

	/**
	 * 加载网络图片
	 *
	 * @param url              图片地址，可为 null 或 "null"
	 * @param iv               显示图片的控件
	 * @param placeholderResId 加载中或失败时显示的图片
	 */
	public static void load(final String url, final ImageView iv, int placeholderResId) {
		if (iv == null) {
			return;
		}
		if (TextUtils.isEmpty(url) || "null".equals(url)) {
			requests.remove(iv);
			iv.setImageResource(placeholderResId);
			return;
		}
		requests.put(iv, url);
		iv.setImageResource(placeholderResId);
		ThreadManager.getInstance().getExecutorService().submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(requests.get(iv))) {
							requests.remove(iv);
							iv.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * 下载并解码图片；失败返回 null
	 */
	private static Bitmap download(String url) {
		HttpEntity entity = NetManager.getInstance().doDownloadFile(url);
		if (entity == null) {
			return null;
		}
		try {
			byte[] data = EntityUtils.toByteArray(entity);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
