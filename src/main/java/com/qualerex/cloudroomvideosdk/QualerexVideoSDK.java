/*
 * Process-wide entry point that loads the native libraries and initializes the SDK. init first
 * sets up the two helper singletons with the OEM ID and package name, registers the Android
 * context for the native WebRTC layer, and runs native init. It then turns the int result into an
 * error enum and connects each manager singleton to its callback singleton. The remaining methods
 * are mostly thin native bindings, and they work only after getInstance has loaded the libraries.
 */
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.util.Log;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;
import com.qualerex.cloudroomvideosdk.model.SdkInitDat;
import com.qualerex.tool.AndroidTool;
import com.qualerex.tool.MeetingHelper;
import com.qualerex.tool.MeetingMgrHelper;

import org.webrtc.webrtcdemo.NativeWebRtcContextRegistry;

public class QualerexVideoSDK 
{	
	private static String TAG="QualerexVideoSDK";

	private static QualerexVideoSDK mInstance = null;
	public static QualerexVideoSDK getInstance()
	{	
		QualerexVideoSDK ins = null;
		synchronized(TAG)
		{
			if(mInstance == null)
				mInstance = new QualerexVideoSDK();	
			ins = mInstance;	
		}
		return ins;
	}
	private NativeWebRtcContextRegistry contextRegistry = null;
	private QualerexVideoSDK()
	{
		MeetingMgrHelper.getInstance();
		MeetingHelper.getInstance();
		// Libraries are loaded in this fixed order. A failure is only logged, so later native
		// calls fail with UnsatisfiedLinkError.
		try {
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("Qt5Core");
			System.loadLibrary("Qt5AndroidExtras"); 
			System.loadLibrary("Qt5Network"); 
			System.loadLibrary("QualerexVideoSDK_Android");
		} catch (Throwable e) {
			Log.e(TAG, "initSDK loadLibrary fail!");
		}
	}

	public CRVIDEOSDK_ERR_DEF init(Context context, SdkInitDat dat)
	{
		CRVIDEOSDK_ERR_DEF err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_UNKNOWERR;
		// If either helper fails, CRVIDEOSDK_UNKNOWERR is returned before native init runs and
		// before any callback is set.
		if(!MeetingMgrHelper.getInstance().init(context, dat.oemID, context.getPackageName())){
			Log.e(TAG, "initSDK fail!(MeetingMgrHelper)");
			return err;
		}
		if(!MeetingHelper.getInstance().init(context, dat.oemID, context.getPackageName())){
			Log.e(TAG, "initSDK fail!(MeetingHelper)");
			return err;
		}
	
		contextRegistry = new NativeWebRtcContextRegistry();
		contextRegistry.register(context);
		int iRet = init(dat);
		// out-of-range native results map to error index 1
		CRVIDEOSDK_ERR_DEF[] values = CRVIDEOSDK_ERR_DEF.values();
		// Example: with N enum values, a result of -3 or N becomes values[1], while 0 maps
		// straight to values[0].
		if(iRet < 0 || iRet >= values.length)
			iRet = 1;
		err = values[iRet];		
		
		writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_DEBUG, "initSDK supportOpenGLES20 " + AndroidTool.supportOpenGLES20(context));
		
		// The callbacks are connected even when native init returned an error code.
		QualerexVideoMgr.getInstance().setCallback(MgrCallback.getInstance());
		
		QualerexQueue.getInstance().setCallback(QueueCallback.getInstance());
		
		QualerexHttpFileMgr.getInstance().setCallback(HttpFileMgrCallback.getInstance());
		
		QualerexVideoMeeting.getInstance().setCallback(MeetingCallback.getInstance());
		
		return err;
	}

	public native void setLogOpen(boolean isOpen);

	public native void startLogReport(String account, String meetNO);

	public native void stopLogReport();

	public void writeLog(SDK_LOG_LEVEL_DEF level,String logInfo)
	{
		// The native side gets the enum's ordinal, so reordering SDK_LOG_LEVEL_DEF changes the
		// level values it receives.
		writeLog(level.ordinal(), logInfo);
	}

	public native String GetQualerexVideoSDKVer();

	public native boolean isInitSuccess();


	public native String serverAddr();
	public native void setServerAddr(String addr);


	private native void writeLog(int level, String logInfo);

	private native int init(SdkInitDat Data);

	public native void uninit();
}
