/* Stand-in for the video SDK's meeting callback: relays the meeting service's events to the SDK's own views
 * (video, media, shared screen) that are registered while attached. */
package com.qualerex.cloudroomvideosdk;

import android.graphics.Rect;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.MEDIA_STOP_REASON;
import com.qualerex.cloudroomvideosdk.model.ScreenMarkData;
import com.qualerex.cloudroomvideosdk.model.Size;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeetingCallback {

    public interface VideoUICallback {
        void notifyVideoData(UsrVideoId usrVideoID, long videoFrameTime);
    }

    public interface MediaUICallback {
        void notifyMediaStart(String userID);

        void notifyMediaStop(String userID, MEDIA_STOP_REASON reason);

        void notifyMediaPause(String userID, boolean bPause);

        void notifyMediaOpened(int totalPTS, Size meidaSize);

        void notifyPlayPosSetted(int currentPTS);

        void notifyMediaData(String userID, int currentPTS);
    }

    public interface ScreenShareUICallback {
        void enterMeetingRslt(CRVIDEOSDK_ERR_DEF rslt);

        void notifyScreenShareStarted();

        void notifyScreenShareStopped();

        void notifyScreenShareData(String userID, Rect changedRect, Size frameSize);

        void notifyScreenMarkStarted();

        void notifyScreenMarkStopped();

        void enableOtherMark(boolean bEnable);

        void sendMarkData(ScreenMarkData mkDat);

        void sendAllMarkData(ArrayList<ScreenMarkData> mkDatList);

        void clearAllMarks();
    }

    private static final MeetingCallback mInstance = new MeetingCallback();
    final CopyOnWriteArrayList<VideoUICallback> mVideoUI = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<MediaUICallback> mMediaUI = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<ScreenShareUICallback> mScreenUI = new CopyOnWriteArrayList<>();

    public static MeetingCallback getInstance() {
        return mInstance;
    }

    public void registerVideoUICallback(VideoUICallback cb) {
        mVideoUI.addIfAbsent(cb);
    }

    public void unregisterVideoUICallback(VideoUICallback cb) {
        mVideoUI.remove(cb);
    }

    public void registerMediaUICallback(MediaUICallback cb) {
        mMediaUI.addIfAbsent(cb);
    }

    public void unregisterMediaUICallback(MediaUICallback cb) {
        mMediaUI.remove(cb);
    }

    public void registerScreenShareUICallback(ScreenShareUICallback cb) {
        mScreenUI.addIfAbsent(cb);
    }

    public void unregisterScreenShareUICallback(ScreenShareUICallback cb) {
        mScreenUI.remove(cb);
    }
}
