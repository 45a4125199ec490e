package com.gallevia.cloudplatform.main.xyy;

import android.view.MotionEvent;

/**
 * GestureDetector为触屏事件探测器
 * <p>
 * 探测触屏事件，并设定相关的回调函数
 */
public interface GestureDetector {
    /** 手指操作 */
    boolean onTouchEvent(MotionEvent event);

    /** 设定手势回调函数 */
    void setOnGestureListener(OnGestureListener listener);

    /** 缩放操作中 */
    boolean isScaling();
}
