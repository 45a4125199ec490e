/*
 * Sends POST requests over HttpURLConnection and returns the whole response body as text. Both
 * public methods get a connection from open, write their body, then pass the connection to read,
 * which rejects any status but 200. Any IOException on the way, that rejection included,
 * disconnects and surfaces as HttpException. The form method uses the HTTP read timeout, the
 * multipart method the file read timeout, and both share one connect timeout.
 */
package com.gallevia.cloudplatform.common.network;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 请求：表单 POST 与带文件的 multipart POST，返回响应文本
 */
public class HttpUtil {

    /**
     * Marks the start and end of every multipart part; it must not occur inside any field value or
     * file content, or the server splits the body in the wrong place.
     */
    private static final String BOUNDARY = "----BnytFormBoundary7MA4YWxkTrZu0gW";

    /**
     * 表单 POST（application/x-www-form-urlencoded）
     */
    public static String sendPOSTForString(String url, Map<String, String> params, String encoding) throws HttpException {
        HttpURLConnection conn = null;
        try {
            // The body is built before connecting; a null params map still sends a POST, with an
            // empty body.
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // '&' goes only between pairs, so {a=1, b=x y} becomes a=1&b=x+y, in the map's
                    // iteration order.
                    if (body.length() > 0)
                        body.append('&');
                    body.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
                            .append(URLEncoder.encode(entry.getValue(), encoding));
                }
            }
            conn = open(url, BnytConfig.TIMEOUT_READ_HTTP);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(encoding));
            out.close();
            return read(conn, encoding);
        } catch (IOException e) {
            // conn is still null when open itself threw, so the guard is needed before
            // disconnecting.
            if (conn != null)
                conn.disconnect();
            throw new HttpException(e);
        }
    }

    /**
     * multipart POST：files 为 字段名 -> 本地文件路径，params 为普通字段
     */
    public static String sendPOSTWithFilesForString(String url, Map<String, String> files, Map<String, String> params,
                                                    String encoding) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = open(url, BnytConfig.TIMEOUT_READ_FILE);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Ordinary fields go first, each as --boundary, a Content-Disposition header, a blank
            // line, the value and CRLF.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n").getBytes(encoding));
                    out.write(entry.getValue().getBytes(encoding));
                    out.write("\r\n".getBytes(encoding));
                }
            }
            // files must not be null, unlike params; each path becomes one part whose filename is
            // only the last path segment, e.g. /sdcard/a/b.jpg is sent as b.jpg.
            for (Map.Entry<String, String> entry : files.entrySet()) {
                File file = new File(entry.getValue());
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes(encoding));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    // Closing in finally releases the file even when copying or a write to the
                    // connection throws.
                    in.close();
                }
                out.write("\r\n".getBytes(encoding));
            }
            // The closing delimiter has two extra dashes; without it the server cannot tell the
            // body has ended.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes(encoding));
            out.close();
            return read(conn, encoding);
        } catch (IOException e) {
            if (conn != null)
                conn.disconnect();
            throw new HttpException(e);
        }
    }

    private static HttpURLConnection open(String url, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setConnectTimeout(BnytConfig.TIMEOUT_CONNECT_HTTP);
        conn.setReadTimeout(readTimeout);
        return conn;
    }

    private static String read(HttpURLConnection conn, String encoding) throws IOException {
        // A non-200 status becomes an IOException naming code and URL, so callers treat it like
        // any network failure.
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK)
            throw new IOException("HTTP " + code + " " + conn.getURL());
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // All bytes are collected before decoding, so a multi-byte character split across two
        // 4096-byte reads still decodes correctly.
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        conn.disconnect();
        return out.toString(encoding);
    }
}
