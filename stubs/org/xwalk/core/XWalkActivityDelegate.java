// Stand-in for Crosswalk's XWalkActivityDelegate (org.xwalk, not served by any registry): prepares the
// renderer when the activity resumes and then runs the activity's ready command, as the embedded runtime does.
package org.xwalk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class XWalkActivityDelegate {
    private final Runnable mCompleteCommand;
    private final XWalkDialogManager mDialogManager = new XWalkDialogManager();
    private boolean mInitStarted;
    private boolean mReady;

    public XWalkActivityDelegate(Activity activity, Runnable cancelCommand, Runnable completeCommand) {
        mCompleteCommand = completeCommand;
    }

    /** The first call starts the (asynchronous) initialisation; the ready command runs once it ends. */
    public void onResume() {
        if (mInitStarted) {
            return;
        }
        mInitStarted = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                mCompleteCommand.run();
            }
        });
    }

    public boolean isXWalkReady() {
        return mReady;
    }

    public boolean isSharedMode() {
        return false;
    }

    public boolean isDownloadMode() {
        return false;
    }

    public XWalkDialogManager getDialogManager() {
        return mDialogManager;
    }
}
