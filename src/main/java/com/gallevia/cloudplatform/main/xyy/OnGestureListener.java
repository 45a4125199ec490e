package com.gallevia.cloudplatform.main.xyy;

/**
 * Callbacks for dragging, two-finger scaling, and the fling at the moment both fingers leave the
 * screen.
 */
public interface OnGestureListener {
    /**
     * 拖拽的回调方法
     *
     * @param distanceX x方向上拖拽距离
     * @param distanceY y方向上拖拽距离
     */
    void onDrag(float distanceX, float distanceY);

    /**
     * 缩放时的回调方法
     *
     * @param factor  缩放大小
     * @param angle   缩放方向
     * @param percent 缩放百分比
     */
    void onScale(float factor, float angle, float percent);

    /**
     * 两指离开屏幕瞬间的回调方法
     *
     * @param factor  缩放大小
     * @param angle   缩放方向
     * @param percent 缩放百分比
     * @param time    时间
     */
    void onFling(float factor, float angle, float percent, float time);
}
