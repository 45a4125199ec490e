/*
 * Turns callbacks from the Qualerex video meeting SDK into Android Message objects sent through
 * the mMainHandler inherited from SDKMsgCallback, so their handling runs on that handler's looper
 * thread rather than on the thread that called back. One shared instance is handed out by
 * getInstance. Each callback either only logs, does nothing, or builds a message tagged with one
 * of the MSG_ codes below. Payloads travel in what, arg1, arg2, obj or a Bundle, and which slot
 * holds which value differs from callback to callback, so the code that sends here and the code
 * that handles these messages must agree field by field.
 */
package com.gallevia.cloudplatform.meeting.common;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;

import com.gallevia.cloudplatform.meeting.tool.CRLog;
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.model.ASTATUS;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.DiskSummary;
import com.qualerex.cloudroomvideosdk.model.ElementID;
import com.qualerex.cloudroomvideosdk.model.FileInfo;
import com.qualerex.cloudroomvideosdk.model.MAIN_PAGE;
import com.qualerex.cloudroomvideosdk.model.MEDIA_STOP_REASON;
import com.qualerex.cloudroomvideosdk.model.ScreenMarkData;
import com.qualerex.cloudroomvideosdk.model.Size;
import com.qualerex.cloudroomvideosdk.model.SubPage;
import com.qualerex.cloudroomvideosdk.model.SubPageInfo;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.VIDEO_WALL_MODE;
import com.qualerex.cloudroomvideosdk.model.VSTATUS;

import java.util.ArrayList;

/**
 * Every posting callback dereferences the inherited mMainHandler, so it must be set before the SDK
 * fires any of them, or the call throws a NullPointerException.
 */
public class VideoCallback extends SDKMsgCallback implements QualerexVideoMeeting.QualerexVideoCallback {
	private static final String TAG = "VideoCallback";
	
	/**
	 * These codes are set as Message.what, and each must stay distinct from the rest so a single
	 * handler can tell every callback apart; numeric order means nothing here, since 126 is
	 * declared after 127.
	 */
	public static final int	MSG_VIDEODATA_UPDATED	= 100;
	public static final int	MSG_ENTERMEETING_RSLT = 101;
	public static final int MSG_MICENERGY_UPDATED 	= 102;
	public static final int MSG_VIDEODEV_CHANGED = 103;
	public static final int	MSG_NETSTATE_CHANGED 	= 104;
	public static final int MSG_AUDIOSTATUS_CHANGED = 105;
	public static final int	MSG_VIDEOSTATUS_CHANGED = 106;
	public static final int MSG_SYSTEM_DROPPED = 107;
	public static final int MSG_USER_ENTERMEETING = 108;
	public static final int MSG_USER_LEFTMEETING = 109;
	public static final int MSG_SYSTEM_STOPED = 110;
	public static final int MSG_DEFVIDEO_CHANGED = 111;
	public static final int MSG_NOTIFY_MEDIA_DATA = 114;
	public static final int MSG_NOTIFY_MEDIA_OPENED = 115;
	public static final int MSG_NOTIFY_MEDIA_STARTRD = 116;
	public static final int MSG_NOTIFY_MEDIA_PAUSED = 117;
	public static final int MSG_NOTIFY_MEDIA_STOPPED = 118;
	public static final int	MSG_NOTIFY_RECORD_ERR = 121;	
	public static final int	MSG_RECORD_STATE_CHANGED = 122;		
	public static final int	MSG_CANCEL_UPLOAD_RECORD_ERR = 123;	
	public static final int MSG_NOTIFY_RECFILE_STATE_CHANGED = 124;	
	public static final int MSG_NOTIFY_RECFILE_UPLOAD_PROGRESS = 125;
	public static final int	MSG_NOTIFY_RECFILE_UPLOAD_FAIL = 127;	
	public static final int MSG_NOTIFY_VIDEOWALL_MODE	= 126;
	public static final int MSG_NOTIFY_SCREENSHARE_DATA = 140;
	public static final int MSG_NOTIFY_SCREENSHARE_STARTRD = 141;
	public static final int MSG_NOTIFY_SCREENSHARE_STOPPED = 142;
	public static final int MSG_NOTIFY_SCREENMARK_STARTRD = 143;
	public static final int MSG_NOTIFY_SCREENMARK_STOPPED = 144;
	public static final int MSG_NOTIFY_SCREENMARK_ENABLE = 145;
	public static final int MSG_NOTIFY_SCREENMARK_SENDDATA = 146;
	public static final int MSG_NOTIFY_SCREENMARK_SENDALLDATA = 147;
	public static final int MSG_NOTIFY_SCREENMARK_CLEAR = 148;
	public final static int MSG_NOTIFY_IMMSG = 160;                           // 参数：userId  text  sendtime
    public final static int MSG_SEND_IMMSG_RSLT = 161;	
	
	/**
	 * Created lazily by getInstance; the private constructor keeps any other instance from being
	 * made, so every caller shares this one object.
	 */
	private static VideoCallback mInstance = null;
    public static VideoCallback getInstance() {
    	if (mInstance == null) {
    		mInstance = new VideoCallback();
    	}
    	return mInstance;
    }
    
    private VideoCallback() {}    
        
    @Override
    public void audioDevChanged() {
    	CRLog.debug(TAG, "audioDevChanged");
    }

    @Override
    public void audioStatusChanged(String userID,ASTATUS oldStatus,ASTATUS newStatus) {
    	CRLog.debug(TAG, "audioStatusChanged");    	
    	// Statuses are sent as ordinals, so a receiver rebuilds them with ASTATUS.values()[arg1]
    	// and values()[arg2], which only works while both sides see the same enum declaration
    	// order; userID travels in obj.
    	Message msg = mMainHandler.obtainMessage(MSG_AUDIOSTATUS_CHANGED);
    	msg.obj = userID;
    	msg.arg1 = oldStatus.ordinal();
    	msg.arg2 = newStatus.ordinal();
    	msg.sendToTarget();
    }

    @Override
    public void defVideoChanged(String userID, short videoID) {
    	CRLog.debug(TAG, String.format("defVideoChanged userID:%s  videoID:%d", userID, videoID));
    	Message msg = mMainHandler.obtainMessage(MSG_DEFVIDEO_CHANGED);
    	// The short videoID widens to int without loss, so 3 arrives as 3 in arg1 and a negative
    	// value such as -1 stays -1.
    	msg.arg1 = videoID;
    	msg.obj = userID;
    	msg.sendToTarget();
    }

    @Override
    public void stopMeetingRslt(CRVIDEOSDK_ERR_DEF errCode) {
    	CRLog.debug(TAG, "endMeetingRslt");
    }

    @Override
    public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF errCode) {
    	CRLog.debug(TAG, "enterMeetingRslt " + errCode);
    	Message msg = mMainHandler.obtainMessage(MSG_ENTERMEETING_RSLT);
    	// The error enum itself goes in obj, so a receiver compares it directly with
    	// CRVIDEOSDK_ERR_DEF constants, unlike the status callbacks, which send ordinals.
    	msg.obj = errCode;
    	msg.sendToTarget();
    }
    
    @Override
    public void meetingDropped() {
    	CRLog.debug(TAG, "meetingDropped");
    	// sendEmptyMessage carries only the code, so the handler learns of the drop but gets no
    	// payload with it; meetingStopped works the same way.
    	mMainHandler.sendEmptyMessage(MSG_SYSTEM_DROPPED);
    }

	@Override
	public void meetingStopped() {
		CRLog.debug(TAG, "meetingStopped");
		mMainHandler.sendEmptyMessage(MSG_SYSTEM_STOPED);
	}
	
	@Override
	public void micEnergyUpdate(String userID, int oldEnergy, int newEnergy) {
    	// Old energy goes in arg1 and new energy in arg2, the same old-then-new order the status
    	// callbacks use, with the user ID in obj.
    	Message msg = mMainHandler.obtainMessage(MSG_MICENERGY_UPDATED);
    	msg.arg1 = oldEnergy;
    	msg.arg2 = newEnergy;
    	msg.obj = userID;
    	msg.sendToTarget();
	}

	@Override
	public void netStateChanged(int netRank) {
		CRLog.debug(TAG, "netStateChanged:" + netRank);
    	Message msg = mMainHandler.obtainMessage(MSG_NETSTATE_CHANGED);
    	msg.arg1 = netRank;
    	msg.sendToTarget();
	}

	@Override
	public void notifyScreenShareData(String sharerID, Rect datRect, Size picSZ) {
		// Only the rectangle in obj and the sharer ID in the Bundle are forwarded; picSZ is not
		// put in the message.
		Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_SCREENSHARE_DATA);
    	msg.obj = datRect;
    	// getData creates the message's own Bundle on first use and returns it, so putString here
    	// attaches the key without setData; note the key is "userID", while the IM message uses
    	// "UserID".
    	Bundle dat = msg.getData();
    	dat.putString("userID", sharerID);
    	msg.sendToTarget();	
	}

	@Override
	public void notifyScreenShareStarted() {
		CRLog.debug(TAG, "notifyScreenShareStarted");
		mMainHandler.sendEmptyMessage(MSG_NOTIFY_SCREENSHARE_STARTRD);
	}

	@Override
	public void notifyScreenShareStopped() {
		CRLog.debug(TAG, "notifyScreenShareStopped");
		mMainHandler.sendEmptyMessage(MSG_NOTIFY_SCREENSHARE_STOPPED);
	}

	@Override
	public void notifyVideoData(UsrVideoId usrVideoID, long datTime) {
		// Only the UsrVideoId goes in obj; datTime is not forwarded to the handler.
		Message msg = mMainHandler.obtainMessage(MSG_VIDEODATA_UPDATED);
    	msg.obj = usrVideoID;
    	msg.sendToTarget();
	}
	
	@Override
    public void notifyScreenMarkStarted() {
    	CRLog.debug(TAG, "notifyScreenMarkStarted");
    	mMainHandler.sendEmptyMessage(MSG_NOTIFY_SCREENMARK_STARTRD);
    }

	@Override
    public void notifyScreenMarkStopped() {
    	CRLog.debug(TAG, "notifyScreenMarkStopped");
    	mMainHandler.sendEmptyMessage(MSG_NOTIFY_SCREENMARK_STOPPED);    	
    }

	@Override
    public void enableOtherMark(boolean isEnable) {
    	CRLog.debug(TAG, "enableOtherMark " + isEnable);
    	Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_SCREENMARK_ENABLE);
    	// isEnable is autoboxed to a Boolean in obj, whereas notifyMediaPause encodes its flag as
    	// 1 or 0 in arg1.
    	msg.obj = isEnable;
    	msg.sendToTarget();  
    }

	@Override
    public void sendMarkData(ScreenMarkData markData) {
    	CRLog.debug(TAG, "sendMarkData");
    	Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_SCREENMARK_SENDDATA);
    	msg.obj = markData;
    	msg.sendToTarget();     	
    }

	@Override
    public void sendAllMarkData(ArrayList<ScreenMarkData> dataList) {
    	CRLog.debug(TAG, "sendAllMarkData");
    	Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_SCREENMARK_SENDALLDATA);
    	msg.obj = dataList;
    	msg.sendToTarget();  
    }

	@Override
    public void clearAllMarks() {
    	CRLog.debug(TAG, "clearAllMarks");
    	mMainHandler.sendEmptyMessage(MSG_NOTIFY_SCREENMARK_CLEAR);
    }
	
	@Override
	public void notifyRoomStateChanged(boolean lockFlag) {
		CRLog.debug(TAG, "notifyRoomStateChanged " + lockFlag);
	}

	@Override
	public void notifyLockRoomFail(boolean isLock) {
		CRLog.debug(TAG, "notifyLockRoomFail " + isLock);
	}

	@Override
	public void notifyNetDiskFileDeleteRslt(String fileID, boolean succeed) {
		CRLog.debug(TAG, "notifyNetDiskFileDeleteRslt");
		
	}

	@Override
	public void notifyNetDiskTransforProgress(String fileID, int percent, boolean upload) {
		CRLog.debug(TAG, "notifyNetDiskTransforProgress");
		
	}

	@Override
	public void notifyAudioPCMData(int aSide, byte[] audioDat) {
	}

	@Override
	public void userEnterMeeting(String userID) {
		CRLog.debug(TAG, "userEnterMeeting userID:" + userID);	
		Message msg = mMainHandler.obtainMessage(MSG_USER_ENTERMEETING);
    	msg.obj = userID;
    	msg.sendToTarget();			
	}

	@Override
	public void userLeftMeeting(String userID) {
		CRLog.debug(TAG, "userLeftMeeting userID:" + userID);
		Message msg = mMainHandler.obtainMessage(MSG_USER_LEFTMEETING);
    	msg.obj = userID;
    	msg.sendToTarget();		
	}

	@Override
	public void videoDevChanged(String userID) {
		CRLog.debug(TAG, "videoDevChanged userID:" + userID);	
		Message msg = mMainHandler.obtainMessage(MSG_VIDEODEV_CHANGED);
    	msg.obj = userID;
    	msg.sendToTarget();	
	}

	@Override
	public void videoStatusChanged(String userID, VSTATUS oldStatus, VSTATUS newStatus) {
		CRLog.debug(TAG, "videoStatusChanged userID:" + userID + " newStatus:" + newStatus);
    	Message msg = mMainHandler.obtainMessage(MSG_VIDEOSTATUS_CHANGED);
    	msg.obj = userID;
    	// Same ordinal encoding as audioStatusChanged, decoded with VSTATUS.values() instead.
    	msg.arg1 = oldStatus.ordinal();
    	msg.arg2 = newStatus.ordinal();
    	msg.sendToTarget();	
	}

	@Override
	public void getNetDiskFileListRslt(ArrayList<FileInfo> fileList) {
	}

	@Override
	public void getNetDiskSummaryRslt(DiskSummary statRs) {
	}

	@Override
	public void notifyMediaOpened(int totalTime, Size picSZ) {
		CRLog.debug(TAG, "notifyMediaOpened picSZ:" + picSZ);				
		Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_MEDIA_OPENED);
    	// Picture size goes in obj and totalTime in arg1.
    	msg.obj = picSZ;	
    	msg.arg1 = totalTime;
    	msg.sendToTarget();		
		
	}

	@Override
	public void notifyMediaPause(String msOpUsrID, boolean isPause) {
		CRLog.debug(TAG, "notifyMediaPause userid:" + msOpUsrID);		
    	Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_MEDIA_PAUSED);
    	msg.obj = msOpUsrID;	
    	// true becomes 1 and false becomes 0, so a receiver tests arg1 != 0 to know the media is
    	// paused.
    	msg.arg1 = isPause?1:0;
    	msg.sendToTarget();
	}

	@Override
	public void notifyMediaStart(String msOpUsrID) {
		CRLog.debug(TAG, "notifyMediaStart userid:" + msOpUsrID);	
		Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_MEDIA_STARTRD);
		msg.obj = msOpUsrID;
    	msg.sendToTarget();		
	}

	@Override
	public void notifyMediaStop(String msOpUsrID,MEDIA_STOP_REASON stopReason) {
		CRLog.debug(TAG, "notifyMediaStop userid:" + msOpUsrID);	
		// Only the operating user's ID is sent; stopReason does not reach the handler, so a
		// receiver cannot tell why playback stopped.
		Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_MEDIA_STOPPED);
		msg.obj = msOpUsrID;
    	msg.sendToTarget();			
	}

	@Override
	public void notifyPlayPosSetted(int curPTS) {
		CRLog.debug(TAG, "notifyPlayPosSetted setPTS:" + curPTS);	
	}	
	
	@Override
    public void notifyMediaData(String msOpUsrID,int playingPTS) {
    	// Posted on every media data callback without a log line; the playing timestamp rides in
    	// arg1 and the user ID in obj.
    	Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_MEDIA_DATA);
		msg.obj = msOpUsrID;
		msg.arg1 = playingPTS;
    	msg.sendToTarget();
    }

	@Override
	public void openVideoRslt(String devID, boolean isOpen) {
		CRLog.debug(TAG, "openVideoRslt");					
	}
	
    @Override
    public void notifyIMmsg(String userId, String text, int sendTime) {
    	CRLog.debug(TAG, "notifyIMmsg fromUserID:" + userId + " text:" + text + " sendTime:" + sendTime);
    	Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_IMMSG);
    	// A new Bundle is attached with setData, and a receiver must read the keys UserID, Text
    	// and SendTime exactly as spelled here, case included.
    	Bundle bd = new Bundle();
    	bd.putString("UserID", userId);
    	bd.putString("Text", text);
    	bd.putInt("SendTime", sendTime);
    	msg.setData(bd);
    	msg.sendToTarget();    	
    }

    @Override
    public void sendIMmsgRlst(String taskID, CRVIDEOSDK_ERR_DEF errCode, String cookie) {
    	CRLog.debug(TAG, "sendIMmsgRlst taskID:" + taskID);
    	Message msg = mMainHandler.obtainMessage(MSG_SEND_IMMSG_RSLT);
    	// The result code goes in obj, while TaskID and Cookie go in the Bundle under those exact
    	// keys.
    	msg.obj = errCode;
    	Bundle bd = new Bundle();
    	bd.putString("TaskID", taskID);
    	bd.putString("Cookie", cookie);
    	msg.setData(bd);
    	msg.sendToTarget();      	
    }

	@Override
	public void notifySwitchToPage(MAIN_PAGE mainPage, SubPage subPage) {
		CRLog.debug(TAG, "notifySwitchToPage");
	}

	@Override
	public void notifyInitBoards(ArrayList<SubPageInfo> boards) {
		CRLog.debug(TAG, "notifyInitBoards");
	}	
	
	@Override
	public void notifyInitBoardPageDat(SubPage subPage, int boardPageIndex, String bkImgID, String pageDat, String usrID) {
		CRLog.debug(TAG, "notifyInitBoardPageDat");		
	}

	@Override
	public void notifyCreateBoard(SubPageInfo subPage, String usrID) {
		CRLog.debug(TAG, "notifyCreateBoard");
	}

	@Override
	public void notifyCloseBoard(SubPage subPage, String usrID) {
		CRLog.debug(TAG, "notifyCloseBoard");
	}

	@Override
    public void notifyAddBoardElement(SubPage subPage, int boardPageIndex, byte[] elementDat, String usrID) {
    	CRLog.debug(TAG, "notifyAddBoardElement");
    }

	@Override
	public void notifyDelBoardElement(SubPage subPage, int boardPageIndex, ArrayList<ElementID> elementIdArray, String usrID) {
		CRLog.debug(TAG, "notifyDelBoardElement");		
	}

	@Override
	public void notifyMouseHotSpot(SubPage subPage, int boardPageIndex, int x, int y, String usrID) {
		CRLog.debug(TAG, "notifyMouseHotSpot");		
	}
	
	@Override
    public void uploadRecordFileSuccess(String fileName, String filePath) {
    	// A successful upload reuses the record-file state code and carries only the file name in
    	// obj; filePath is not sent.
    	Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_RECFILE_STATE_CHANGED);
    	msg.obj = fileName;
    	msg.sendToTarget();     	
    }

	@Override
	public void recordErr(int errCode) {
		CRLog.debug(TAG, "recordErr err:" + errCode);		
		Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_RECORD_ERR);
		// The SDK reports a plain int here, not an enum, so it is passed through unchanged in arg1
		// for the receiver to interpret.
		msg.arg1 = errCode;
    	msg.sendToTarget();     	
	}

	@Override
	public void recordStateChanged(int isRecording) {
		CRLog.debug(TAG, "recordStateChanged state:" + isRecording);		
		Message msg = mMainHandler.obtainMessage(MSG_RECORD_STATE_CHANGED);
		// isRecording is an int, not a boolean, and is copied unchanged into arg1.
		msg.arg1 = isRecording;
    	msg.sendToTarget();     	
	}

	@Override
	public void cancelUploadRecordFileErr(int errCode) {
		CRLog.debug(TAG, "cancelUploadRecordFileErr err:" + errCode);
		Message msg = mMainHandler.obtainMessage(MSG_CANCEL_UPLOAD_RECORD_ERR);
		msg.arg1 = errCode;
    	msg.sendToTarget();     	
	}

	@Override
	public void notifyRecordFileUploadProgress(String fileName, int percent) {
		CRLog.debug(TAG, "notifyRecordFileUploadProgress fileName:" + fileName);	
    	Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_RECFILE_UPLOAD_PROGRESS);
    	msg.obj = fileName;
    	// fileName goes in obj and percent in arg1, the same slots the upload failure message uses
    	// for fileName and err.
    	msg.arg1 = percent;    	
    	msg.sendToTarget();       	
	}

	@Override
	public void uploadRecordFileErr(String fileName, int err) {
		CRLog.debug(TAG, "uploadRecordFileErr fileName:" + fileName);	
    	Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_RECFILE_UPLOAD_FAIL);
    	msg.obj = fileName;
    	msg.arg1 = err;    	
    	msg.sendToTarget();     	
	}

	@Override
	public void notifyAllAudioClose(String usrID) {
		CRLog.debug(TAG, "notifyAllAudioClose");
	}
	
	@Override
	public void notifyVideoWallMode(VIDEO_WALL_MODE wallMode) {
		CRLog.debug(TAG, "notifyVideoWallMode:" + wallMode);	
    	Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_VIDEOWALL_MODE);
    	// The VIDEO_WALL_MODE value goes in obj as the enum itself rather than as an ordinal.
    	msg.obj = wallMode;
    	msg.sendToTarget();  
	}

	@Override
	public void notifyMainVideo(String usrID) {
		CRLog.debug(TAG, "notifyMainVideo userID:" + usrID);		
	}	
}
