/*
 * RelativeLayout whose layout pass can be switched off: while setCanLayout(false) holds, onLayout
 * returns before calling the superclass, so children keep the bounds from their last layout.
 */
package com.gallevia.cloudplatform.meeting.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.gallevia.cloudplatform.meeting.tool.CRLog;

public class VideoLayout extends RelativeLayout {
    private static final String TAG = "VideoLayout";
    /**
     * Starts true, so a new view lays out normally until setCanLayout(false) is called.
     */
    private boolean mCanLayout = true;
    
	public VideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!mCanLayout) {
			CRLog.debug(TAG, "onLayout ignore");
			return;		
		}
		super.onLayout(changed, l, t, r, b);
	}
	
    public void setCanLayout(boolean canLayout) {	
    	CRLog.debug(TAG, "setCanLayout:" + canLayout);
    	mCanLayout = canLayout;
	}    	
}
