/*
 * Stateless static helpers; compareDate builds on isNull, and each call makes its own pattern or
 * formatter.
 */
package com.gallevia.cloudplatform.common.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 通用工具：拨打电话、格式校验、日期比较
 */
public class CommonUtil {

    /** 打开拨号界面并填入号码 */
    public static void makePhone(String phone, Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Needed when context is not an Activity, since starting an activity from elsewhere needs
        // a new task; ACTION_DIAL only fills in the dialer and places no call.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 密码中不含汉字 */
    public static boolean isPwdNoChinese(String pwd) {
        return pwd != null && !Pattern.compile("[\\u4e00-\\u9fa5]").matcher(pwd).find();
    }

    /** 11位手机号码 */
    public static boolean isPhoneNumber(String phone) {
        // After the leading 1 comes a digit from 3 to 9, then nine more digits; 12345678901 fails
        // on its 2.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    public static boolean isNull(String str) {
        // Blank text and the word null, e.g. " null ", also count as empty.
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }

    /** 时间（yyyy-MM-dd HH:mm[:ss]）晚于当前时间 */
    public static boolean compareDate(String time) {
        if (isNull(time))
            return false;
        String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        // Longest format first: "2030-01-01 10:00" fails the seconds pattern, parses with the
        // second, and is compared with now in the default time zone; nothing parsable gives false.
        for (String format : formats) {
            try {
                Date date = new SimpleDateFormat(format).parse(time.trim());
                return date.after(new Date());
            } catch (ParseException e) {
                // 试下一种格式
            }
        }
        return false;
    }
}
