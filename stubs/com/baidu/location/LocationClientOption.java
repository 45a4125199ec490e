// Stand-in for Baidu location's LocationClientOption (com.baidu, not served by any registry).
package com.baidu.location;

public class LocationClientOption {
    private String mCoorType;
    private int mScanSpan;
    private boolean mNeedAddress;
    private boolean mOpenGps;

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setScanSpan(int millis) {
        mScanSpan = millis;
    }

    public void setIsNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public boolean isNeedAddress() {
        return mNeedAddress;
    }
}
