/*
 * Small file helpers over the app's private storage and assets: text stored by writeFileData is
 * then preferred by readFileFromAssets over the bundled asset of the same name, and
 * deleteDirectory removes a tree from the bottom up.
 */
package com.gallevia.cloudplatform.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具：读 assets / 写本地缓存 / 删目录
 */
public class FileUtil {

    /**
     * 读取数据文件：writeFileData 写过的本地缓存优先，没有时读 assets 中的同名文件
     */
    public static String readFileFromAssets(Context context, String fileName) {
        File cache = context.getFileStreamPath(fileName);
        // try-with-resources closes whichever stream was opened; when neither file exists the
        // IOException path returns null.
        try (InputStream in = cache.exists() ? context.openFileInput(fileName) : context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 写入应用私有目录下的文件（覆盖） */
    public static void writeFileData(Context context, String fileName, String content) {
        // MODE_PRIVATE without append replaces earlier content; errors are only printed, so the
        // caller cannot tell a write failed.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 删除目录及其中所有文件 */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists())
            return false;
        // listFiles is null when path is a plain file, so such a path skips the loop and is
        // deleted itself, returning true.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory())
                    deleteDirectory(file.getAbsolutePath());
                else
                    file.delete();
            }
        }
        return dir.delete();
    }
}
