/* Stand-in for the video SDK's account manager: a plain meeting-service login that answers through the
 * callbacks as the service would (no network). */
package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.LoginDat;

public class QualerexVideoMgr {

    /** What the service reports about the login. */
    public interface QualerexMgrCallback {
        void loginSuccess(String usrID, String cookie);

        void loginFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
    }

    private static final QualerexVideoMgr mInstance = new QualerexVideoMgr();
    private MgrCallback mCallback;

    public static QualerexVideoMgr getInstance() {
        return mInstance;
    }

    void setCallback(MgrCallback callback) {
        mCallback = callback;
    }

    public void setMgrCallBack(QualerexMgrCallback callback) {
        MgrCallback.getInstance().setCallback(callback);
    }

    /** Needs the server address set and an account with its password; the user id is the private account. */
    public void login(LoginDat dat) {
        String addr = QualerexVideoSDK.getInstance().serverAddr();
        if (addr == null || addr.length() == 0) {
            mCallback.loginFail(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NO_SERVERINFO, "");
        } else if (dat.authAcnt == null || dat.authAcnt.length() == 0 || dat.authPswd == null || dat.authPswd.length() == 0) {
            mCallback.loginFail(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_ANCTPSWD_ERR, "");
        } else {
            mCallback.loginSuccess(dat.privAcnt, "");
        }
    }

    public void logout() {
    }

    /** The app reads no answer. */
    public void getMeetings() {
    }
}
