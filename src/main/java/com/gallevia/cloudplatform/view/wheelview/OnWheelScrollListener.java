/*
 * Callbacks bracketing a wheel's scrolling: one at start, one at finish.
 */
package com.gallevia.cloudplatform.view.wheelview;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
