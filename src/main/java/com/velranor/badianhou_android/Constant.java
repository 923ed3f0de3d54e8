package com.velranor.badianhou_android;

/**
 * 常量
 */
public class Constant {

	/** 用户取消了可选更新 */
	public static boolean isCancelUpdate = false;
}
