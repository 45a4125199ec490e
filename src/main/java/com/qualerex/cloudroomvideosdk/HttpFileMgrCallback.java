/*
 * Fans out HTTP file-transfer events (state change, progress, finish) from the one manager-level
 * callback to any number of registered listeners. Registering, unregistering and every event
 * delivery are all posted to mMainHandler, so the listener list is only read or changed on that
 * handler's thread, in posting order. A listener that throws is skipped without logging, and the
 * rest still get the event.
 */
package com.qualerex.cloudroomvideosdk;

import android.os.Handler;

import com.qualerex.cloudroomvideosdk.model.HttpTransferState;

import java.util.LinkedList;

class HttpFileMgrCallback implements QualerexHttpFileMgr.QualerexHttpFileMgrCallback
{
	private static final String TAG="HttpFileMgrCallback";
	private static HttpFileMgrCallback mInstance = null;	
	public static HttpFileMgrCallback getInstance()
	{
		HttpFileMgrCallback ins = null;
		// Lazy creation under a lock on the TAG constant, so concurrent first calls still share
		// one instance.
		synchronized(HttpFileMgrCallback.TAG)
		{
			if(mInstance == null)
				mInstance = new HttpFileMgrCallback();	
			ins = mInstance;	
		}
		return ins;
	}
	private HttpFileMgrCallback()
	{
	}
	
	/**
	 * Handler() binds to the looper of the constructing thread, which is whichever thread first
	 * calls getInstance; that thread must have a Looper.
	 */
	private Handler mMainHandler = new Handler();
	private LinkedList<QualerexHttpFileMgr.QualerexHttpFileMgrCallback> mCallbacks = new LinkedList<QualerexHttpFileMgr.QualerexHttpFileMgrCallback>();
	public void registerCallback(final QualerexHttpFileMgr.QualerexHttpFileMgrCallback callback)
	{
		mMainHandler.post(new Runnable(){
			@Override
			public void run()
			{
				// Duplicate registrations are ignored, so a listener added twice gets each event
				// once.
				if(!mCallbacks.contains(callback)){
					try{
						mCallbacks.add(callback);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		});
	}
	public void unregisterCallback(final QualerexHttpFileMgr.QualerexHttpFileMgrCallback callback)
	{
		mMainHandler.post(new Runnable(){
			@Override
			public void run()
			{
				try{
					// Removes the first match; removing a listener that is not registered does
					// nothing.
					mCallbacks.remove(callback);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	
	//QualerexHttpFileMgrCallback
	@Override
	public void fileStateChanged(final String fileName, final HttpTransferState state)
	{
		mMainHandler.post(new Runnable(){
			@Override
			public void run()
			{
				// A listener may unregister inside this loop, because the removal is posted and
				// runs after the loop ends.
				for(QualerexHttpFileMgr.QualerexHttpFileMgrCallback it : mCallbacks)
				{
					try{
						it.fileStateChanged(fileName, state);
					}catch(Exception e){
					}
				}
			}
		});
	}
	@Override
	public void fileProgress(final String fileName, final int finisedSize, final int totalSize)
	{
		mMainHandler.post(new Runnable(){
			@Override
			public void run()
			{
				for(QualerexHttpFileMgr.QualerexHttpFileMgrCallback it : mCallbacks)
				{
					try{
						it.fileProgress(fileName, finisedSize, totalSize);
					}catch(Exception e){
					}
				}
			}
		});
	}
	@Override
	public void fileFinished(final String fileName, final int rslt)
	{
		mMainHandler.post(new Runnable(){
			@Override
			public void run()
			{
				for(QualerexHttpFileMgr.QualerexHttpFileMgrCallback it : mCallbacks)
				{
					try{
						it.fileFinished(fileName, rslt);
					}catch(Exception e){
					}
				}
			}
		});
	}
}
