/*
 * Shows meeting participants' video in a grid built from one of three layouts (two, four or six
 * tiles) and rebuilds it whenever the SDK's wall mode changes. After inflating a layout it gathers
 * the VideoUIView tiles in layout order. watchVideos then matches the SDK's watchable videos to
 * those tiles, keeping existing assignments and filling free tiles, and reports the chosen set
 * back to the SDK. Meeting callbacks reach it through handleMessage: a successful entry turns on
 * watching, and device, status, user-left or default-video changes rerun the matching.
 */
package com.gallevia.cloudplatform.meeting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.meeting.common.VideoCallback;
import com.gallevia.cloudplatform.meeting.tool.CRLog;
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.VideoUIView;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.VIDEO_WALL_MODE;

import java.util.ArrayList;

/**
 * 视频墙<br/>
 * 包括:2、4、6三种布局<br/>
 */
public class VideoWallView extends LinearLayout implements Handler.Callback {

    private final static String TAG = "VideoWallView";

    /**
     * Starts as the four-tile mode, so the constructor inflates the four-tile layout before any
     * meeting.
     */
    private VIDEO_WALL_MODE mVideoWallMode = VIDEO_WALL_MODE.VLO_WALL4;
    /**
     * Tiles of the current layout in depth-first order; this order decides which free tile gets
     * the next video.
     */
    ArrayList<VideoUIView> mVideoViews = new ArrayList<>();
    private boolean mBInMeeting = false;


    public VideoWallView(Context context) {
        super(context);
        resetVideoWallLayout();
        VideoCallback.getInstance().registerCallback(this);
    }

    /**
     * 重置视频墙布局
     */
    private void resetVideoWallLayout() {
        // Any mode other than the two- and four-tile ones uses the six-tile layout.
        int layoutId = R.layout.layout_videowall_6;
        switch (mVideoWallMode) {
            case VLO_WALL1_M:
            case VLO_WALL2:
            case VLO_1v1_M:
                layoutId = R.layout.layout_videowall_2;
                break;
            case VLO_WALL4:
                layoutId = R.layout.layout_videowall_4;
                break;
            default:
                break;
        }

        // Old tiles and children are dropped before inflating, so assignments from the previous
        // layout are lost, and watchVideos (run only when in a meeting) fills the new tiles from
        // scratch.
        mVideoViews.clear();
        removeAllViews();
        View videoWall = LayoutInflater.from(getContext()).inflate(layoutId, null);
        addView(videoWall, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CRLog.debug(TAG, "addVideoViewToList mode:" + mVideoWallMode);
        addVideoViewToList(videoWall);

        if (mBInMeeting)
            watchVideos();
    }

    private void addVideoViewToList(View v) {
        // Only LinearLayout containers are searched, so a tile nested in any other ViewGroup type
        // is not collected, and a VideoUIView's own children are not searched.
        if (v instanceof VideoUIView) {
            VideoUIView videoUIView = (VideoUIView) v;
            mVideoViews.add(videoUIView);
        } else if (v instanceof LinearLayout) {
            ViewGroup parent = (ViewGroup) v;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                addVideoViewToList(child);
            }
        }
    }

    public VIDEO_WALL_MODE getVideoWallMode() {
        return mVideoWallMode;
    }

    /**
     * 设置视频墙模式
     *
     * @param videoWallMode 视频墙模式
     */
    public void setVideoWallMode(VIDEO_WALL_MODE videoWallMode) {
        VIDEO_WALL_MODE mode = videoWallMode;
        // Modes are normalized to the three layouts; VLO_1v1_M becomes VLO_WALL2, for example, and
        // any unlisted mode becomes VLO_WALL6_M.
        switch (videoWallMode) {
            case VLO_1v1_M:
            case VLO_WALL1_M:
            case VLO_WALL2:
                mode = VIDEO_WALL_MODE.VLO_WALL2;
                break;
            case VLO_WALL4:
                mode = VIDEO_WALL_MODE.VLO_WALL4;
                break;
            default:
                mode = VIDEO_WALL_MODE.VLO_WALL6_M;
                break;
        }
        // Rebuilding only on a real change keeps the current tile assignments when the same mode
        // is reported again.
        if (mVideoWallMode != mode) {
            mVideoWallMode = mode;
            resetVideoWallLayout();
        }
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case VideoCallback.MSG_ENTERMEETING_RSLT:
                enterMeetingRslt((CRVIDEOSDK_ERR_DEF) msg.obj);
                break;
            case VideoCallback.MSG_NOTIFY_VIDEOWALL_MODE:
                // wall mode changed
                setVideoWallMode((VIDEO_WALL_MODE) msg.obj);
                break;
            case VideoCallback.MSG_VIDEODEV_CHANGED:
            case VideoCallback.MSG_VIDEOSTATUS_CHANGED:
            case VideoCallback.MSG_USER_LEFTMEETING:
            case VideoCallback.MSG_DEFVIDEO_CHANGED:
                // watchable videos may have changed
                watchVideos();
                break;
        }
        return false;
    }

    private void enterMeetingRslt(CRVIDEOSDK_ERR_DEF err) {
        // A failed entry changes nothing here.
        if (err == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
            mBInMeeting = true;
            // If the SDK's mode normalizes to the current one, no rebuild happens, and watching
            // then waits for the next video-change message.
            setVideoWallMode(QualerexVideoMeeting.getInstance().getVideoWallMode());
        }
    }

    private void watchVideos() {
        ArrayList<UsrVideoId> videos = QualerexVideoMeeting.getInstance().getWatchableVideos();
        ArrayList<UsrVideoId> watchVideos = new ArrayList<>();
        // Keeps tiles whose video is still watchable and clears the rest; with tiles [u1, u2,
        // empty, empty] and watchable [u2, u3], the u1 tile is cleared, u2 is kept and u3 is left
        // for the next loop.
        for (VideoUIView videoView : mVideoViews) {
            UsrVideoId videoId = videoView.getUsrVideoId();
            if (!videos.contains(videoId)) {
                videoView.setUsrVideoId(null);
            } else {
                videos.remove(videoId);
                watchVideos.add(videoId);
            }
        }

        // Remaining videos go to the first free tiles in list order, so in that example u3 lands
        // on the tile just cleared; once no tile is free, further videos are left unwatched.
        for (UsrVideoId videoId : videos) {
            VideoUIView videoView = getUnWatchVideoView();
            if (videoView == null)
                break;
            watchVideos.add(videoId);
            videoView.setUsrVideoId(videoId);
        }
        CRLog.debug(TAG, "WatchableVideos:" + videos.size() + " watchVideos:" + watchVideos.size());
        // The SDK is told exactly the videos now shown on tiles.
        QualerexVideoMeeting.getInstance().watchVideos(watchVideos);
    }

    /**
     * Returns null when every tile holds a video.
     */
    private VideoUIView getUnWatchVideoView() {
        for (VideoUIView videoView : mVideoViews) {
            if (videoView.getUsrVideoId() == null)
                return videoView;
        }
        return null;
    }

}
