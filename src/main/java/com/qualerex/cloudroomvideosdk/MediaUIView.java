/*
 * Draws the frames of a shared media stream for whichever user is currently playing it. Media
 * start and stop events set or clear mMediaUserID under a read/write lock and clear the view.
 * Frame notifications are coalesced onto a private background HandlerThread that fetches the
 * newest frame and passes it to update, while getDrawingImg reads the same user ID to fetch an RGB
 * image. The callback is registered on attach and unregistered on detach, when the worker thread
 * quits and is replaced so that a later attach can start a fresh one.
 */
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;

import com.qualerex.cloudroomvideosdk.model.MEDIA_STOP_REASON;
import com.qualerex.cloudroomvideosdk.model.MediaFrame;
import com.qualerex.cloudroomvideosdk.model.ScreenShareImg;
import com.qualerex.cloudroomvideosdk.model.Size;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MediaUIView extends YUVView 
{
	private static final String TAG="VideoUIView";
	
	/**
	 * A HandlerThread can be started only once, so onDetachedFromWindow swaps in a new, unstarted
	 * one.
	 */
	private HandlerThread mMediaUIThread = new HandlerThread(TAG);
	private Handler mMediaUIHandler = null;
	
	/**
	 * Guards mMediaUserID, which the media callbacks write and getDrawingImg reads from other
	 * threads.
	 */
	private ReentrantReadWriteLock mMediaLock = new ReentrantReadWriteLock();
	private String mMediaUserID = null;

	private MeetingCallback.MediaUICallback mCallback = new MeetingCallback.MediaUICallback()
	{
		// A single reused instance lets removeCallbacks find and drop a request that is still
		// pending.
		class MediaDataRunnable implements Runnable
		{
			public String userID = null;
			@Override
			public void run()
			{
				MediaFrame f = QualerexVideoMeeting.getInstance().getMediaImg(userID);
				// A null or empty frame is skipped, so the last drawn image stays on screen.
				boolean bShow = (f != null && f.buf != null && f.buf.length>0);
				if(bShow)
				{
					update(f.buf, f.w, f.h);
				}
			}
		}
		private MediaDataRunnable mMediaDataRunnable = new MediaDataRunnable();
		@Override 
		public void notifyMediaStart(String userID)
		{
			clear();
			mMediaLock.writeLock().lock();
			mMediaUserID = userID;
			mMediaLock.writeLock().unlock();
		}
		@Override 
		public void notifyMediaStop(String userID, MEDIA_STOP_REASON reason)
		{
			clear();
			mMediaLock.writeLock().lock();
			mMediaUserID = null;
			mMediaLock.writeLock().unlock();
		}
		@Override
		public void notifyMediaPause(String userID, boolean bPause)
		{
		}
		@Override
		public void notifyMediaOpened(int totalPTS, Size meidaSize)
		{
		}
		@Override
		public void notifyPlayPosSetted(int currentPTS)
		{
		}
		@Override
		public void notifyMediaData(String userID, int currentPTS)
		{
			// coalesce pending frame requests so only the latest is drawn
			mMediaDataRunnable.userID = userID;
			mMediaUIHandler.removeCallbacks(mMediaDataRunnable);
			mMediaUIHandler.post(mMediaDataRunnable);
		}
	};
	
	public MediaUIView(Context context)
	{
		super(context);
		init();
	}
	public MediaUIView(Context context, AttributeSet attrs)
	{	
		super(context, attrs);
		init();
	}
	private void init()
	{
		mMediaUIThread.start();
		mMediaUIHandler = new Handler(mMediaUIThread.getLooper());
		mMediaUIHandler.post(new Runnable(){
			@Override
			public void run() 
			{
				CRCrashHandler.initThreadCrashHandler();
			}
		});
	}
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// The state is NEW only after a detach has replaced the thread, so the first attach does
		// not start it twice.
		if(mMediaUIThread.getState() == Thread.State.NEW)
		{
			init();
		}
		MeetingCallback.getInstance().registerMediaUICallback(mCallback);
	}
	@Override
    protected void onDetachedFromWindow() 
	{
		super.onDetachedFromWindow();
		MeetingCallback.getInstance().unregisterMediaUICallback(mCallback);
		// Quitting drops any pending frame requests; until a reattach builds a new handler, posts
		// to the old one are discarded.
		mMediaUIThread.quit();
		mMediaUIThread = new HandlerThread(TAG);
	}
	@Override
	public void clear()
	{
		mMediaUIHandler.post(mClearRunnable);
	}
	
	@Override
	protected ScreenShareImg getDrawingImg()
	{
		mMediaLock.readLock().lock();
		String mediaUserID = mMediaUserID;
		mMediaLock.readLock().unlock();
		ScreenShareImg img = new ScreenShareImg();
		// Returns null when no media user is set or the RGB fetch reports failure.
		return (mediaUserID != null && QualerexVideoMeeting.getInstance().getMediaRGBImg(mediaUserID,img)) ? img : null;
	}
}
