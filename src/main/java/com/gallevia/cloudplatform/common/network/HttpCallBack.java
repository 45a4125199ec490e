/*
 * Receives the lifecycle events of an HttpTask request; only callSuccess and callAll must be
 * implemented.
 */
package com.gallevia.cloudplatform.common.network;

public abstract class HttpCallBack {
    public void callStart(){
        //UI线程准备
    }

    public void callDuring(){
        //异步线程开始
    }

    /**
     * Gets the whole response text, not just the status value.
     */
    public void callFiled(String status){
        //失败
    }

    public void callUnKnown(){
        //未知的返回，也算是服务器错误的一种
    }

    public void callNoInternet(){
        //无网络，main thread 线程
    }

    public abstract void callSuccess(String status);

    public abstract void callAll();

}
