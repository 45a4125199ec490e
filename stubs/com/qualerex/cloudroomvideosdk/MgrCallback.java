/* Stand-in for the video SDK's own manager callback: hands the service's login answers to the app's callback. */
package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;

class MgrCallback implements QualerexVideoMgr.QualerexMgrCallback {
    private static final MgrCallback mInstance = new MgrCallback();
    private QualerexVideoMgr.QualerexMgrCallback mCallback;

    public static MgrCallback getInstance() {
        return mInstance;
    }

    void setCallback(QualerexVideoMgr.QualerexMgrCallback callback) {
        mCallback = callback;
    }

    @Override
    public void loginSuccess(String usrID, String cookie) {
        if (mCallback != null)
            mCallback.loginSuccess(usrID, cookie);
    }

    @Override
    public void loginFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
        if (mCallback != null)
            mCallback.loginFail(sdkErr, cookie);
    }
}
