/*
 * Static settings for network access: the service root, a logging switch, the text encoding, HTTP
 * and file timeouts, and a page size of 8.
 */
package com.gallevia.cloudplatform.main.xyy;

public class SanmiConfig {


    public static String BASEROOT = "https://app.example:8443/webservice";
    public static boolean LOG = true;
    public static String ENCODING = "UTF-8";
    public static int TIMEOUT_CONNECT_HTTP = 10 * 1000;
    public static int TIMEOUT_READ_HTTP = 10 * 1000;
    public static int TIMEOUT_READ_FILE = 1000 * 1000;
    public static int PAGE_SIZE = 8;

}
