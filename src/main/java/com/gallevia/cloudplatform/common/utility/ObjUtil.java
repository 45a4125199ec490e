/*
 * Stores a String as it is and anything else as fastjson text, so "abc" is saved as abc rather
 * than with added quotes.
 */
package com.gallevia.cloudplatform.common.utility;

import android.content.Context;

import com.alibaba.fastjson.JSON;

/**
 * 对象存储：以 JSON 文本保存在本地键值存储中
 */
public class ObjUtil {

    public static void saveObject(Context context, String key, Object obj) {
        SharedPreferencesUtil.save(context, key, obj instanceof String ? (String) obj : JSON.toJSONString(obj));
    }
}
