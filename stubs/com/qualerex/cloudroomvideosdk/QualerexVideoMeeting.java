/* Stand-in for the video SDK's meeting service and its renderer: a plain in-memory meeting room. It reports what
 * the service would through the app's callback and the SDK's own views (enter result, members entering and
 * leaving, camera frames for the watched videos, wall mode, shared screen with marks, media, text messages).
 * Each member's camera, the shared screen and the media give solid-coloured pictures. The "peer..." methods are
 * the other side of the meeting (the doctor or the host): what they do, the service reports here. */
package com.qualerex.cloudroomvideosdk;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.qualerex.cloudroomvideosdk.model.ASTATUS;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.DiskSummary;
import com.qualerex.cloudroomvideosdk.model.ElementID;
import com.qualerex.cloudroomvideosdk.model.FileInfo;
import com.qualerex.cloudroomvideosdk.model.MAIN_PAGE;
import com.qualerex.cloudroomvideosdk.model.MEDIA_STOP_REASON;
import com.qualerex.cloudroomvideosdk.model.MediaFrame;
import com.qualerex.cloudroomvideosdk.model.RawFrame;
import com.qualerex.cloudroomvideosdk.model.ScreenMarkData;
import com.qualerex.cloudroomvideosdk.model.ScreenShareImg;
import com.qualerex.cloudroomvideosdk.model.Size;
import com.qualerex.cloudroomvideosdk.model.SubPage;
import com.qualerex.cloudroomvideosdk.model.SubPageInfo;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.VIDEO_WALL_MODE;
import com.qualerex.cloudroomvideosdk.model.VSTATUS;

import java.util.ArrayList;
import java.util.Arrays;

public class QualerexVideoMeeting {

    public interface QualerexVideoCallback {
        void audioDevChanged();
        void audioStatusChanged(String userID, ASTATUS oldStatus, ASTATUS newStatus);
        void defVideoChanged(String userID, short videoID);
        void stopMeetingRslt(CRVIDEOSDK_ERR_DEF errCode);
        void enterMeetingRslt(CRVIDEOSDK_ERR_DEF errCode);
        void meetingDropped();
        void meetingStopped();
        void micEnergyUpdate(String userID, int oldEnergy, int newEnergy);
        void netStateChanged(int netRank);
        void notifyScreenShareData(String sharerID, Rect datRect, Size picSZ);
        void notifyScreenShareStarted();
        void notifyScreenShareStopped();
        void notifyVideoData(UsrVideoId usrVideoID, long datTime);
        void notifyScreenMarkStarted();
        void notifyScreenMarkStopped();
        void enableOtherMark(boolean isEnable);
        void sendMarkData(ScreenMarkData markData);
        void sendAllMarkData(ArrayList<ScreenMarkData> dataList);
        void clearAllMarks();
        void notifyRoomStateChanged(boolean lockFlag);
        void notifyLockRoomFail(boolean isLock);
        void notifyNetDiskFileDeleteRslt(String fileID, boolean succeed);
        void notifyNetDiskTransforProgress(String fileID, int percent, boolean upload);
        void notifyAudioPCMData(int aSide, byte[] audioDat);
        void userEnterMeeting(String userID);
        void userLeftMeeting(String userID);
        void videoDevChanged(String userID);
        void videoStatusChanged(String userID, VSTATUS oldStatus, VSTATUS newStatus);
        void getNetDiskFileListRslt(ArrayList<FileInfo> fileList);
        void getNetDiskSummaryRslt(DiskSummary statRs);
        void notifyMediaOpened(int totalTime, Size picSZ);
        void notifyMediaPause(String msOpUsrID, boolean isPause);
        void notifyMediaStart(String msOpUsrID);
        void notifyMediaStop(String msOpUsrID, MEDIA_STOP_REASON stopReason);
        void notifyPlayPosSetted(int curPTS);
        void notifyMediaData(String msOpUsrID, int playingPTS);
        void openVideoRslt(String devID, boolean isOpen);
        void notifyIMmsg(String userId, String text, int sendTime);
        void sendIMmsgRlst(String taskID, CRVIDEOSDK_ERR_DEF errCode, String cookie);
        void notifySwitchToPage(MAIN_PAGE mainPage, SubPage subPage);
        void notifyInitBoards(ArrayList<SubPageInfo> boards);
        void notifyInitBoardPageDat(SubPage subPage, int boardPageIndex, String bkImgID, String pageDat, String usrID);
        void notifyCreateBoard(SubPageInfo subPage, String usrID);
        void notifyCloseBoard(SubPage subPage, String usrID);
        void notifyAddBoardElement(SubPage subPage, int boardPageIndex, byte[] elementDat, String usrID);
        void notifyDelBoardElement(SubPage subPage, int boardPageIndex, ArrayList<ElementID> elementIdArray, String usrID);
        void notifyMouseHotSpot(SubPage subPage, int boardPageIndex, int x, int y, String usrID);
        void uploadRecordFileSuccess(String fileName, String filePath);
        void recordErr(int errCode);
        void recordStateChanged(int isRecording);
        void cancelUploadRecordFileErr(int errCode);
        void notifyRecordFileUploadProgress(String fileName, int percent);
        void uploadRecordFileErr(String fileName, int err);
        void notifyAllAudioClose(String usrID);
        void notifyVideoWallMode(VIDEO_WALL_MODE wallMode);
        void notifyMainVideo(String usrID);
    }

    private static final int W = 160, H = 120;
    private static final QualerexVideoMeeting mInstance = new QualerexVideoMeeting();
    private final Handler mService = new Handler(Looper.getMainLooper());
    private MeetingCallback mUI;
    private QualerexVideoCallback mApp;

    private String mMyUserID;
    private final ArrayList<String> mMembers = new ArrayList<>();
    private final ArrayList<UsrVideoId> mWatched = new ArrayList<>();
    private VIDEO_WALL_MODE mWallMode = VIDEO_WALL_MODE.VLO_WALL4;
    private ScreenShareImg mShareImg;
    private boolean mMarked, mEnableOtherMark;
    private final ArrayList<ScreenMarkData> mMarks = new ArrayList<>();
    private String mMediaUser;

    public static QualerexVideoMeeting getInstance() {
        return mInstance;
    }

    void setCallback(MeetingCallback callback) {
        mUI = callback;
    }

    public void setMeetingCallBack(QualerexVideoCallback callback) {
        mApp = callback;
    }

    /** Any meeting number above 0 is open and has no password; the room starts with nobody else in it. */
    public synchronized void enterMeeting(int meetID, String password, String userID, String nickName) {
        exitMeeting();
        final CRVIDEOSDK_ERR_DEF err = meetID > 0 ? CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR : CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_MEETNOTEXIST;
        if (meetID > 0)
            mMyUserID = userID;
        // the service answers later, as over the network
        mService.post(new Runnable() {
            @Override
            public void run() {
                mApp.enterMeetingRslt(err);
                for (MeetingCallback.ScreenShareUICallback cb : mUI.mScreenUI)
                    cb.enterMeetingRslt(err);
            }
        });
    }

    public synchronized void exitMeeting() {
        mMyUserID = null;
        mMembers.clear();
        mWatched.clear();
        mWallMode = VIDEO_WALL_MODE.VLO_WALL4;
        mShareImg = null;
        mMarked = mEnableOtherMark = false;
        mMarks.clear();
        mMediaUser = null;
    }

    public String getMyUserID() {
        return mMyUserID;
    }

    public VIDEO_WALL_MODE getVideoWallMode() {
        return mWallMode;
    }

    /** The other members' cameras (all open). */
    public synchronized ArrayList<UsrVideoId> getWatchableVideos() {
        ArrayList<UsrVideoId> list = new ArrayList<>();
        for (String m : mMembers)
            list.add(new UsrVideoId(m, (short) 1));
        return list;
    }

    /** Watches exactly these videos; each one sends its current frame. */
    public void watchVideos(ArrayList<UsrVideoId> videos) {
        synchronized (this) {
            mWatched.clear();
            mWatched.addAll(videos);
        }
        for (UsrVideoId id : videos) {
            long now = System.currentTimeMillis();
            mApp.notifyVideoData(id, now);
            for (MeetingCallback.VideoUICallback cb : mUI.mVideoUI)
                cb.notifyVideoData(id, now);
        }
    }

    public synchronized RawFrame getVideoImg(UsrVideoId id) {
        if (!mWatched.contains(id) || !mMembers.contains(id.userId))
            return null;
        RawFrame f = new RawFrame();
        f.dat = i420(colorOf(id.userId));
        f.frameWidth = W;
        f.frameHeight = H;
        return f;
    }

    public boolean getVideoRGBImg(UsrVideoId id, ScreenShareImg img) {
        RawFrame f = getVideoImg(id);
        return f != null && fill(img, colorOf(id.userId), W, H);
    }

    public synchronized MediaFrame getMediaImg(String userID) {
        if (userID == null || !userID.equals(mMediaUser))
            return null;
        MediaFrame f = new MediaFrame();
        f.buf = i420(colorOf("media:" + userID));
        f.w = W;
        f.h = H;
        return f;
    }

    public boolean getMediaRGBImg(String userID, ScreenShareImg img) {
        return getMediaImg(userID) != null && fill(img, colorOf("media:" + userID), W, H);
    }

    public synchronized ScreenShareImg getShareScreenDecodeImg() {
        if (mShareImg == null)
            return null;
        ScreenShareImg img = new ScreenShareImg();
        img.rgbDat = mShareImg.rgbDat.clone();
        img.rgbWidth = mShareImg.rgbWidth;
        img.rgbHeight = mShareImg.rgbHeight;
        return img;
    }

    public boolean isEnableOtherMark() {
        return mEnableOtherMark;
    }

    public boolean isMarkedState() {
        return mMarked;
    }

    /** A mark of this user: kept with the others' marks (the sender draws its own). */
    public synchronized void sendMarkData(ScreenMarkData mark) {
        if (mMarked)
            mMarks.add(mark);
    }

    /** Answers with every mark of the marking in course. */
    public void getAllMarkData() {
        ArrayList<ScreenMarkData> all;
        synchronized (this) {
            all = new ArrayList<>(mMarks);
        }
        mApp.sendAllMarkData(all);
        for (MeetingCallback.ScreenShareUICallback cb : mUI.mScreenUI)
            cb.sendAllMarkData(all);
    }

    // ---- the other side of the meeting ----

    /** Another member enters with the camera open. */
    public void peerEnter(String userID) {
        synchronized (this) {
            mMembers.add(userID);
        }
        mApp.userEnterMeeting(userID);
        mApp.videoStatusChanged(userID, VSTATUS.VCLOSE, VSTATUS.VOPEN);
    }

    public void peerLeave(String userID) {
        synchronized (this) {
            mMembers.remove(userID);
            mWatched.remove(new UsrVideoId(userID, (short) 1));
        }
        mApp.userLeftMeeting(userID);
    }

    /** The host changes the video wall. */
    public void peerSetVideoWallMode(VIDEO_WALL_MODE mode) {
        mWallMode = mode;
        mApp.notifyVideoWallMode(mode);
    }

    /** A member shares a w x h screen (w 0: stops sharing). */
    public void peerShareScreen(String userID, int w, int h) {
        boolean start = w > 0;
        synchronized (this) {
            if (start) {
                mShareImg = new ScreenShareImg();
                fill(mShareImg, colorOf("screen:" + userID), w, h);
            } else {
                mShareImg = null;
            }
        }
        if (start) {
            mApp.notifyScreenShareStarted();
            for (MeetingCallback.ScreenShareUICallback cb : mUI.mScreenUI)
                cb.notifyScreenShareStarted();
            mApp.notifyScreenShareData(userID, new Rect(0, 0, w, h), new Size(w, h));
            for (MeetingCallback.ScreenShareUICallback cb : mUI.mScreenUI)
                cb.notifyScreenShareData(userID, new Rect(0, 0, w, h), new Size(w, h));
        } else {
            mApp.notifyScreenShareStopped();
            for (MeetingCallback.ScreenShareUICallback cb : mUI.mScreenUI)
                cb.notifyScreenShareStopped();
        }
    }

    /** The sharer starts marking on the shared screen, letting the others mark too or not. */
    public void peerStartMark(boolean enableOtherMark) {
        synchronized (this) {
            mMarked = true;
            mEnableOtherMark = enableOtherMark;
            mMarks.clear();
        }
        mApp.notifyScreenMarkStarted();
        for (MeetingCallback.ScreenShareUICallback cb : mUI.mScreenUI)
            cb.notifyScreenMarkStarted();
    }

    /** A member plays a media file to the meeting (null: stops it); one frame is sent. */
    public void peerPlayMedia(String userID) {
        String old;
        synchronized (this) {
            old = mMediaUser;
            mMediaUser = userID;
        }
        if (userID == null) {
            mApp.notifyMediaStop(old, MEDIA_STOP_REASON.MEDIA_CLOSE);
            for (MeetingCallback.MediaUICallback cb : mUI.mMediaUI)
                cb.notifyMediaStop(old, MEDIA_STOP_REASON.MEDIA_CLOSE);
            return;
        }
        mApp.notifyMediaStart(userID);
        mApp.notifyMediaData(userID, 0);
        for (MeetingCallback.MediaUICallback cb : mUI.mMediaUI) {
            cb.notifyMediaStart(userID);
            cb.notifyMediaData(userID, 0);
        }
    }

    public void peerSendIMmsg(String userID, String text) {
        mApp.notifyIMmsg(userID, text, (int) (System.currentTimeMillis() / 1000));
    }

    private static int colorOf(String key) {
        return 0xFF000000 | (key.hashCode() & 0x7F7F7F) | 0x404040;
    }

    private static boolean fill(ScreenShareImg img, int argb, int w, int h) {
        img.rgbDat = new int[w * h];
        Arrays.fill(img.rgbDat, argb);
        img.rgbWidth = w;
        img.rgbHeight = h;
        return true;
    }

    private static byte[] i420(int argb) {
        int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        byte[] d = new byte[W * H * 3 / 2];
        Arrays.fill(d, 0, W * H, (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
        Arrays.fill(d, W * H, W * H * 5 / 4, (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
        Arrays.fill(d, W * H * 5 / 4, d.length, (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
        return d;
    }
}
