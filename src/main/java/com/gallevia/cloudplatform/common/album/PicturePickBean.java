/*
 * Pairs a Bitmap with a pick path string. Both fields start null after the empty constructor and
 * change only through their setters.
 */
package com.gallevia.cloudplatform.common.album;

import android.graphics.Bitmap;

public class PicturePickBean {

    private Bitmap bit;
    private String pickPath;

    public PicturePickBean() {
    }

    public String getPickPath() {
        return pickPath;
    }

    public void setPickPath(String pickPath) {
        this.pickPath = pickPath;
    }

    public Bitmap getBit() {
        return bit;
    }

    public void setBit(Bitmap bit) {
        this.bit = bit;
    }
}
