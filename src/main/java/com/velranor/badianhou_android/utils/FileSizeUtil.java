package com.velranor.badianhou_android.utils;

import java.io.File;

/**
 * @Description 文件大小工具类
 */
public class FileSizeUtil {
	/** 获取文件大小单位为B */
	public static final int SIZETYPE_B = 1;
	/** 获取文件大小单位为KB */
	public static final int SIZETYPE_KB = 2;
	/** 获取文件大小单位为MB */
	public static final int SIZETYPE_MB = 3;
	/** 获取文件大小单位为GB */
	public static final int SIZETYPE_GB = 4;

	/**
	 * 获取文件或文件夹的大小
	 *
	 * @param filePath 文件路径
	 * @param sizeType 单位: 1 B, 2 KB, 3 MB, 4 GB
	 * @return the size in that unit (not rounded); 0 when the path does not exist
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		File file = new File(filePath);
		long blockSize = file.isDirectory() ? getFilesSize(file) : file.length();
		return formetFileSize(blockSize, sizeType);
	}

	/**
	 * 获取文件夹大小（包括子文件夹）
	 */
	private static long getFilesSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFilesSize(f) : f.length();
			}
		}
		return size;
	}

	/**
	 * 转换文件大小为指定单位
	 */
	private static double formetFileSize(long fileS, int sizeType) {
		switch (sizeType) {
		case SIZETYPE_KB:
			return fileS / 1024.0;
		case SIZETYPE_MB:
			return fileS / 1048576.0;
		case SIZETYPE_GB:
			return fileS / 1073741824.0;
		default:
			return fileS;
		}
	}
}
