/*
 * Callback reporting which item index of a wheel was clicked.
 */
package com.gallevia.cloudplatform.view.wheelview;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
