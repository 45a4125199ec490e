/*
 * Holds app-wide settings as static fields: the server root and folder paths, paging sizes, limits
 * for uploaded images, recording length, and network timeouts, retry counts and image cache sizes.
 */
package com.gallevia.cloudplatform.common.network;

/**
 * 这个类用来记录公共配置 ，然后配置系统使用数字
 *
 */
public class BnytConfig {
    /**
     * Fields not marked final can be reassigned at runtime, and because they are static, every
     * later reader sees the new value.
     */
    public static String BASEROOT = "https://service.example:8443/webservice";

    public static String BASEIMAGEROOT = "pictrue/";//图片文件夹的路径
    public static String BASEFILEROOT = "txt/";//文本文件夹的路径
    public static boolean LOG = true;
    public static final String CIRCLE_TYPE = "circle";
    public static final int PAGES_SIZE = 10;//列表分页加载 每页默认数量
    public static final int IMAGE_WIDTH = 640;//上传图片的宽
    public static final int IMAGE_HEIGHT = 3000;//上传图片的高
    public static final int IMAGE_QUALITY = 100;//上传图片的质量
    public static final int TIME_RECORD = 90;//设置语音聊天录制最大长度
    //网络通公共配置
    public static String ENCODING = "UTF-8";
    /**
     * HttpTask passes ENCODING to HttpUtil for each request.
     */
    public static  int TIMEOUT_CONNECT_HTTP = 10000;
    public static int TIMEOUT_READ_HTTP = 10000;
    public static int TIMEOUT_READ_FILE = 1000000;
    /**
     * PAGE_SIZE is a separate, mutable setting from the final PAGES_SIZE above, and it holds 8
     * rather than 10.
     */
    public static int PAGE_SIZE = 8;                //分页加载需要用到
    public static int TRYTIMES_HTTP = 3;            //重新连接尝试3次
    public static int TRYTIMES_IMAGE = 3;           //图片读取重新连接尝试3次
    public static int IMAGES_EXTERNAL = 200;        //外置存储图片最大缓存数
    public static int IMAGES_INTERNAL = 100;        //内置存储图片最大缓存数
    //加载图片配置
    public static int TIMEOUT_CONNECT_IMAGE = 10000;
    public static int TIMEOUT_READ_IMAGE = 10000;
    //加载文件配置
    public static int TIMEOUT_CONNECT_FILE = 10000;
    public static boolean IMAGELOAD_ONLYWIFI = false;

}
