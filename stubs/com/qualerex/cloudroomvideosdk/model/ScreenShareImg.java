/* Stand-in for the video SDK's model type of the same name (plain, written from the app's calls). */
package com.qualerex.cloudroomvideosdk.model;

/** A picture as ARGB ints, one per pixel. */
public class ScreenShareImg {
    public int[] rgbDat;
    public int rgbWidth;
    public int rgbHeight;
}
