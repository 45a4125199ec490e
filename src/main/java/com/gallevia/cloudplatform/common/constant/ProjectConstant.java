/*
 * Holds app-wide constants: string keys, local cache file names, activity request and result
 * codes, and a few fixed values. Every field is a compile-time constant, so Java copies each value
 * into the classes that use it. Changing one means rebuilding those classes too.
 */
package com.gallevia.cloudplatform.common.constant;

/**
 * Use：APP常量
 */

public class ProjectConstant {

    //APP更新忽略
    public static final String NEW_IGNORE_VERSION = "new_ignore_version";

    //常量
    public static final boolean isDebug = true;

    //缓存
    public static final int MAX_HISTORY = 10;

    /**
     * Each history kind has its own file name; if two names were equal, those histories would
     * share one file.
     */
    public static final String EXPERT_HISTORY_CACHE = "history_expert.json";
    public static final String MASSAGE_HISTORY_CACHE = "history_massage.json";
    public static final String SHOP_HISTORY_CACHE = "history_shop.json";

    public static final String CITY_FILENAME = "provinces.json";

    //App初始数据
    public static final String CURRENT_PAGE = "page";
    public static final String PAGE_SIZE = "pageSize";
    /**
     * Unlike the key names around them, DEFAULT_USER, DEFAULT_EXPERT and DEVICE_TYPE hold literal
     * values.
     */
    public static final String DEFAULT_USER = "0";
    public static final String DEFAULT_EXPERT = "1";
    public static final String DEVICE_TYPE = "1";
    public static final String TOKEN = "token";

    public static final String APP_START_PROVINCE = "province";
    public static final String APP_START_CITY = "city";
    public static final String APP_START_DISTRICT = "district";
    public static final String APP_START_CITYID = "cityId";

    public static final String APP_LATITUDE = "lat";
    public static final String APP_LONGITUDE = "lng";
    public static final String APP_START_UP_TIMES = "0";

    //use to cache
    public static final String USER_PWD = "userPwd";
    public static final String USER_PHONE = "userPhone";
    public static final String USER_NAME = "userName";
    public static final String USER_ID = "userId";
    public static final String USER_TYPE = "userType";
    public static final String USER_EHistoryName = "userEHistoryName";

    public static final String USER_WX_TYPE = "userTypeWx";
    public static final String USER_QQ_TYPE = "userTypeQQ";

    /**
     * LOGIN_SUCCESS and SEL_PHOTO_REQUESTCODE are int codes for activity results and requests, and
     * differ from every address and unit code below.
     */
    public static final int LOGIN_SUCCESS = 201;
    public static final int SEL_PHOTO_REQUESTCODE = 20;

    public static final String USER = "user";

    public static final String HX_PSD = "11111111";

    public static final String E_ID = "eId";

    public static final String EXPERT_NUM = "expertNum";

    //地址选择的请求码和响应码
    public static final int ADDRESS_REQUESTCODE = 100;
    /**
     * Each result code is its request code plus one (100/101, 300/301, 400/401), keeping every
     * pair in its own hundred.
     */
    public static final int ADDRESS_RESULTCODE = 101;
    public static final int SEL_ADDRESS_REQUESTCODE = 300;
    public static final int SEL_ADDRESS_RESULTCODE = 301;
    public static final int SEL_UNIT_REQUESTCODE = 400;
    public static final int SEL_UNIT_RESULTCODE = 401;

    //OTHER
    public static final String REFFERCODE = "refferCode";
    public static final String UCODE = "ucode";
}
