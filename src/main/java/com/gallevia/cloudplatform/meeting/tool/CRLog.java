/*
 * Thin static wrapper that sends meeting debug lines to logcat at debug level.
 */
package com.gallevia.cloudplatform.meeting.tool;

import android.util.Log;

/**
 * 会议模块调试日志
 */
public class CRLog {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
