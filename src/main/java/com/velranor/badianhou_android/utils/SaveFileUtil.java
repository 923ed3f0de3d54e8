/*
 * Reads, writes, deletes and renames local files, and animates a download label. Downloads are
 * tracked by name: fileIsExists reports whether the finished file or its ".loading" partner
 * exists, and renameFile strips the last extension, turning such a partner into the finished name.
 * Most helpers print exceptions and return null, false or nothing instead of throwing.
 */
package com.velranor.badianhou_android.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description Sdcard存储
 */
public class SaveFileUtil {
    /**
     * 保存字符串到本地
     *
     * @param content 内容
     * @param filename 文件名（不含.txt）
     */
    public static File saveFileFromSring(String content, String filename) {
        // Stays null only if an exception occurs before the target File is built, for example with
        // null content; after that point the File is returned even when writing failed.
        File file = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {

            File filePath = new File(AppConfig.LOG_PATH);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            // Encodes with the platform default charset, and an existing file of the same name is
            // overwritten. Example: filename "crash" gives LOG_PATH + "/crash.txt".
            byte[] bytes = content.getBytes();
            file = new File(AppConfig.LOG_PATH + "/" + filename + ".txt");
            bufferedOutputStream = new BufferedOutputStream(
                    new FileOutputStream(file));
            bufferedOutputStream.write(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedOutputStream != null)
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return file;
    }

    /**
     * 保存bitmap到本地
     */
    public static boolean saveBitmap(Bitmap mBitmap, String strFileName) {
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(strFileName);
            // Quality 100 is the highest JPEG setting. Returns false when the file cannot be
            // opened or written; a null bitmap throws.
            try {
                return mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                // An IOException from close lands in the catch below, so the method returns false
                // even if compress had returned true.
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 删除文件
    public static void deleteFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 将文件装换成byte[]
     */
    public static byte[] fileToByte(String filePath) {
        byte[] data = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Copies in 1 KB chunks: a 2500-byte file is read as 1024, 1024 and 452 bytes before
            // read returns -1.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            fis.close();
            baos.close();
            data = baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    // 返回数值1标示文件存在,返回2标示.loading缓存文件存在,返回3，文件及缓存文件都不存在。
    public static int fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            // Example: "a.mp4" is checked first, then "a.mp4.loading"; the finished file wins when
            // both exist.
            String nFileTemp = strFile + ".loading";
            File fTemp = new File(nFileTemp);
            if (f.exists()) {
                return 1;
            } else if (fTemp.exists()) {
                return 2;
            } else {
                return 3;
            }
        } catch (Exception e) {
            // A null path makes new File throw, and that is reported as 3.
            return 3;
        }
    }

    public static void clearFile(String fileName) {
        File file = new File(fileName);
        // Unlike deleteFile, this skips directories and requires a non-null name.
        if (file.exists() && file.isFile())
            file.delete();
    }

    public static void renameFile(String fileName) {
        // Cuts at the last dot, so "a.mp4.loading" becomes "a.mp4". A name with no dot gives -1
        // here, and substring then throws.
        int mFileLength = fileName.lastIndexOf(".");
        String substring = fileName.substring(0, mFileLength);
        File mFile = new File(substring);
        File file = new File(fileName);
        if (file.exists() && file.isFile()) {
            file.renameTo(mFile);
        }
    }

    public static void showDownloading(int mTimerCount, TextView videoStatus,
                                       ImageView imageView) {
        // Cycles through four frames with zero to three dots: counts 1, 5 and 9 show no dots, and
        // count 4 shows three. A negative count gives a negative remainder, matches no branch and
        // leaves the text unchanged, though the icon is still set.
        if (mTimerCount % 4 == 1) {
            videoStatus.setText("下载中");
        } else if (mTimerCount % 4 == 2) {
            videoStatus.setText("下载中.");
        } else if (mTimerCount % 4 == 3) {
            videoStatus.setText("下载中..");
        } else if (mTimerCount % 4 == 0) {
            videoStatus.setText("下载中...");
        }
        imageView.setImageResource(R.drawable.icon_download);
    }
}
