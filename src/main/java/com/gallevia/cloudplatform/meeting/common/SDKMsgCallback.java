package com.gallevia.cloudplatform.meeting.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Base of the SDK event relays: subclasses post Messages on mMainHandler, which hands each one, on the
 * main thread, to every registered Handler.Callback.
 */
public abstract class SDKMsgCallback {

	private final ArrayList<Handler.Callback> mCallbacks = new ArrayList<>();

	protected Handler mMainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			for (Handler.Callback callback : new ArrayList<>(mCallbacks)) {
				callback.handleMessage(msg);
			}
			return true;
		}
	});

	public void registerCallback(Handler.Callback callback) {
		if (!mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	public void unregisterCallback(Handler.Callback callback) {
		mCallbacks.remove(callback);
	}
}
