package com.gallevia.cloudplatform.meeting.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

/**
 * 会议模块工具
 */
public class Tools {
	/**
	 * 设备是否支持OpenGL ES 2.0(硬编码/硬解码需要)
	 */
	public static boolean detectOpenGLES20(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		return info != null && info.reqGlEsVersion >= 0x20000;
	}
}
