package com.gallevia.cloudplatform.meeting.common;

import android.os.Message;

import com.gallevia.cloudplatform.meeting.tool.CRLog;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;

/**
 * Forwards the SDK's login answers to the registered callbacks as Messages on the main thread:
 * 12 login succeeded (obj the SDK user id), 13 login failed (obj the error).
 */
public class MgrCallback extends SDKMsgCallback implements QualerexVideoMgr.QualerexMgrCallback {
	private static final String TAG = "MgrCallback";

	public static final int MSG_LOGIN_SUCCESS = 12;
	public static final int MSG_LOGIN_FAIL = 13;

	private static MgrCallback mInstance = null;

	public static MgrCallback getInstance() {
		if (mInstance == null) {
			mInstance = new MgrCallback();
		}
		return mInstance;
	}

	private MgrCallback() {}

	@Override
	public void loginSuccess(String usrID, String cookie) {
		CRLog.debug(TAG, "loginSuccess usrID:" + usrID);
		Message msg = mMainHandler.obtainMessage(MSG_LOGIN_SUCCESS);
		msg.obj = usrID;
		msg.sendToTarget();
	}

	@Override
	public void loginFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
		CRLog.debug(TAG, "loginFail " + sdkErr);
		Message msg = mMainHandler.obtainMessage(MSG_LOGIN_FAIL);
		msg.obj = sdkErr;
		msg.sendToTarget();
	}
}
