/*
 * Callback fired with a wheel's previous and new item index.
 */
package com.gallevia.cloudplatform.view.wheelview;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
