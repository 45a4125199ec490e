/*
 * Shrinks pictures in two steps: compressImageFromFile decodes a file at a power-of-two scale, and
 * BitmapToFile writes a bitmap as JPEG into the cache directory, which is why only that method
 * needs the instance's context.
 */
package com.gallevia.cloudplatform.common.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：按尺寸缩小解码，再以 JPEG 写入缓存文件
 */
public class MkIgUtility {

    private static final int MAX_SIDE = 1280;
    private Context mContext;

    public MkIgUtility(Context context) {
        mContext = context;
    }

    /** 按最长边不超过 1280 像素解码图片文件，解码失败为 null */
    public static Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode reads width and height without pixels; on failure they are -1, so
        // sample stays 1.
        BitmapFactory.decodeFile(srcPath, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Doubles until the longer side fits: for 4000 px, 4000 and 2000 are too big, 1000 fits,
        // so inSampleSize is 4.
        while (side / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(srcPath, options);
    }

    /** 把图片以 JPEG（质量80）写入缓存目录的新文件 */
    public File BitmapToFile(Bitmap bitmap) {
        // Time and bitmap hash keep names apart; the File is returned even if the write threw.
        File file = new File(mContext.getCacheDir(), "img_" + System.currentTimeMillis() + "_" + bitmap.hashCode() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
