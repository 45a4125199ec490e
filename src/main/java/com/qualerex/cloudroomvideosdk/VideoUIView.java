/*
 * Draws frames of one selected video source on a YUVView. A callback registered while attached
 * checks each notification against the selected id under a read lock. On a match it queues one
 * shared runnable on a dedicated HandlerThread, removing any pending copy, so only the latest
 * frame is fetched. The runnable fetches the raw frame and passes it to update(). The thread is
 * started in init; on detach it is quit and replaced by an unstarted one, which the next attach
 * starts.
 */
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;

import com.qualerex.cloudroomvideosdk.model.RawFrame;
import com.qualerex.cloudroomvideosdk.model.ScreenShareImg;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/*
 * 视频绘图
 */
public class VideoUIView extends YUVView {
	private static final String CLASS_NAME = "VideoUIView";
    private String TAG = CLASS_NAME;

    // 视频数据处理线程
    private HandlerThread mVideoUIThread = new HandlerThread(TAG);
    private Handler mVideoUIHandler = null;
    
    private UsrVideoId mUsrVideoId = null;
    /**
     * Guards mUsrVideoId between setUsrVideoId and the callback's thread.
     */
    private ReentrantReadWriteLock mVideoLock = new ReentrantReadWriteLock();
    

    @Override
	protected ScreenShareImg getDrawingImg() {
    	ScreenShareImg shareImg = null;
    	// With no source selected there is nothing to draw, so null is returned.
    	if (mUsrVideoId == null) {
    		;
    	}
    	else {
    		shareImg = new ScreenShareImg();
    		if (!QualerexVideoMeeting.getInstance().getVideoRGBImg(mUsrVideoId, shareImg)) {
    			shareImg = null;
    		}
    	}
    	return shareImg;
	}


    // 收集SDK视频数据通知, 只处理目标视频源的数据
    private MeetingCallback.VideoUICallback mCallback = new MeetingCallback.VideoUICallback() {
		@Override
		public void notifyVideoData(UsrVideoId usrVideoID, long videoFrameTime) {
        	boolean bRes = false;
        	mVideoLock.readLock().lock();
            if (usrVideoID != null && usrVideoID.equals(mUsrVideoId)) {
            	bRes = true;
            }
            mVideoLock.readLock().unlock();
            if (bRes) { // 非目标id的视频数据不关心
                // The single runnable's id is overwritten with the latest match before it is
                // reposted.
                mVideoDataRunnable.usrVideoId = usrVideoID;
                mVideoUIHandler.removeCallbacks(mVideoDataRunnable);
                mVideoUIHandler.post(mVideoDataRunnable);
            }
		}
		
    };
    
    private VideoDataRunnable mVideoDataRunnable = new VideoDataRunnable();
    
    
    public VideoUIView(Context context) {
        super(context);
        init();
    }
    
    public VideoUIView(Context context, AttributeSet attrs ){    
       super(context, attrs);
       init();
    }

    private void init() {
    	// 开启处理线程
        mVideoUIThread.start();
        mVideoUIHandler = new Handler(mVideoUIThread.getLooper());
        mVideoUIHandler.post(new Runnable() {
			
			@Override
			public void run() {
				CRCrashHandler.initThreadCrashHandler();
			}
		});
	}
    
    @Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only a thread replaced on detach is still NEW; the constructor already started the first
		// one, so init runs again only after a detach.
		if (mVideoUIThread.getState() == Thread.State.NEW) {
			init();
		}
		// 设置通知
		MeetingCallback.getInstance().registerVideoUICallback(mCallback);
	}
    
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		MeetingCallback.getInstance().unregisterVideoUICallback(mCallback);
		mVideoUIThread.quit();
		// A HandlerThread cannot be started again after quit, so a fresh one is created for the
		// next attach.
		mVideoUIThread = new HandlerThread(TAG);
	}
	
	@Override
	public void clear() {
		// The clear runs on the video thread, in order after any frame work already queued there.
		mVideoUIHandler.post(mClearRunnable);
	}
	
	public UsrVideoId getUsrVideoId() {
		return mUsrVideoId;
	}
	// 目标视频源发生变化, 清空上一个源绘制的画面
	public void setUsrVideoId(UsrVideoId UsrVideoId) {
		mVideoLock.writeLock().lock();
		mUsrVideoId = UsrVideoId;
		mVideoLock.writeLock().unlock();
		// Deselecting also clears the last picture; the thread is renamed after the source.
		if (UsrVideoId == null) {
			clear();
			TAG = CLASS_NAME;
		}
		else {
			TAG = CLASS_NAME + ":" + UsrVideoId.toString();
		}
		mVideoUIThread.setName(TAG);
	}

	/*
	 * 视频数据绘制任务.
	 */
	class VideoDataRunnable implements Runnable {
	    public UsrVideoId usrVideoId = null;

	    @Override
	    public void run() {
	        if (usrVideoId != null) {
	            RawFrame rawFrame = QualerexVideoMeeting.getInstance().getVideoImg(usrVideoId);

	            boolean bRes = rawFrame != null && rawFrame.dat != null &&
	                    rawFrame.dat.length > 0;
	            if (bRes) {
	                update(rawFrame.dat, rawFrame.frameWidth, rawFrame.frameHeight);
	            }
	        }
	    }
	}

}
