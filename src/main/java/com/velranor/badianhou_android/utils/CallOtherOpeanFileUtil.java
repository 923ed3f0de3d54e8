package com.velranor.badianhou_android.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * @Description 调用其他应用打开文件（附件）
 */
public class CallOtherOpeanFileUtil {

	/**
	 * 打开文件: ACTION_VIEW with a MIME type taken from the file's extension; an unknown
	 * extension gives the wildcard type, so every viewer is offered.
	 *
	 * @param context 上下文
	 * @param file    要打开的文件
	 */
	public void openFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The context may be an adapter's, so the viewer starts in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), getMIMEType(file));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.getInstance().showShort("没有可以打开该文件的应用");
		}
	}

	/**
	 * 根据文件后缀名获得对应的MIME类型
	 */
	private String getMIMEType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf(".");
		if (dot < 0 || dot == name.length() - 1) {
			return "*/*";
		}
		String end = name.substring(dot + 1).toLowerCase(Locale.US);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
		return type == null ? "*/*" : type;
	}
}
