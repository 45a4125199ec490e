/*
 * Wraps a checked cause and prints its stack trace as soon as it is constructed.
 */
package com.gallevia.cloudplatform.common.network;

/**
 * 异常类
 *
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    public HttpException(Exception e)
    {
        super(e);
        e.printStackTrace();
    }

}
