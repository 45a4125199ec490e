/*
 * Wraps one LocationClient created with the default option: listeners are added or removed, start
 * and stop switch updates, and setLocationOption swaps the option. A new option is applied to a
 * stopped client and nothing restarts it, so start must be called again.
 */
package com.gallevia.cloudplatform.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位服务：一个应用共用一个 LocationClient
 */
public class LocationService {

    private LocationClient client = null;
    private LocationClientOption mOption;
    /**
     * start and stop lock on this object and check isStarted first, so repeated or concurrent
     * calls do nothing extra.
     */
    private final Object objLock = new Object();

    public LocationService(Context locationContext) {
        client = new LocationClient(locationContext);
        client.setLocOption(getDefaultLocationClientOption());
    }

    /** 注册定位结果监听 */
    public boolean registerListener(BDLocationListener listener) {
        // A null listener is refused with false instead of being passed on.
        if (listener == null)
            return false;
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /** 设置定位参数（定位中不能修改） */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null)
            return false;
        if (client.isStarted())
            client.stop();
        client.setLocOption(option);
        return true;
    }

    /** 默认定位参数：百度经纬度坐标，需要地址信息，每3秒定位一次，打开GPS */
    public LocationClientOption getDefaultLocationClientOption() {
        // Created once, so every call returns the same object; 3000 is the time in milliseconds
        // between fixes.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setCoorType(Utils.CoorType_BD09LL);
            mOption.setScanSpan(3000);
            mOption.setIsNeedAddress(true);
            mOption.setOpenGps(true);
        }
        return mOption;
    }

    public void start() {
        synchronized (objLock) {
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (objLock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }
}
