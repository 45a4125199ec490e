/*
 * Static shortcut that returns the shared MD5 helper's digest for a string.
 */
package com.gallevia.cloudplatform.meeting.tool;

import com.gallevia.cloudplatform.common.utility.MD5;

/**
 * MD5加密(32位小写十六进制)
 */
public class MD5Util {
	public static String MD5(String s) {
		return MD5.GetMD5Code(s);
	}
}
