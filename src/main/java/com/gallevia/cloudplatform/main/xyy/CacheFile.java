/*
 * Saves a string to a file in the app's private storage and reads the whole file back as a string,
 * returning null if anything fails.
 */
package com.gallevia.cloudplatform.main.xyy;

import android.content.Context;

import com.gallevia.cloudplatform.common.utility.ToastUtility;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class CacheFile {
	/**
	 * 写缓存
	 */
	public static void writeCache(Context context, String filename,
			String content) {
		try {
			// MODE_PRIVATE replaces any existing file. println adds a line separator, so readCache
			// returns the content plus that separator. Any failure only shows a toast.
			FileOutputStream fout = context.openFileOutput(filename,
					Context.MODE_PRIVATE);
			PrintStream print = new PrintStream(fout);
			print.println(content);
			print.close();
		} catch (Exception e) {
			ToastUtility.showToast(context, "保存失败");
		}
	}

	/**
	 * 读缓存
	 */
	public static String readCache(Context context, String filename) {
		// Stays null and is returned when the file is missing or reading throws.
		String result = null;
		FileInputStream fin = null;
		try {
			fin = context.openFileInput(filename);
			// Reads 1024-byte chunks and decodes each one with the platform default charset until
			// read reports end of file.
			byte[] buff = new byte[1024];
			StringBuilder sBuilder = new StringBuilder("");
			int hasRead = 0;
			while ((hasRead = fin.read(buff)) > 0) {
				sBuilder.append(new String(buff, 0, hasRead));
			}
			return sBuilder.toString();
		} catch (Exception e) {
		} finally {
			// Runs even after the return inside try, so the stream is closed on success and on
			// failure.
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}
	
}
