/*
 * Static device checks for the meeting module, delegated to the SDK's Android helper.
 */
package com.gallevia.cloudplatform.meeting.tool;

import android.content.Context;

import com.qualerex.tool.AndroidTool;

/**
 * 会议模块工具
 */
public class Tools {
	/**
	 * 设备是否支持OpenGL ES 2.0(硬编码/硬解码需要)
	 */
	public static boolean detectOpenGLES20(Context context) {
		return AndroidTool.supportOpenGLES20(context);
	}
}
