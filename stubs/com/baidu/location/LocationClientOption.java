// Stand-in for Baidu location's LocationClientOption (com.baidu, not served by any registry).
package com.baidu.location;

public class LocationClientOption {
    private boolean mNeedAddress;

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int millis) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
    }

    public boolean isNeedAddress() {
        return mNeedAddress;
    }
}
