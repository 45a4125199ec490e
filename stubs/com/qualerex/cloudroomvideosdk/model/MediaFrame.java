/* Stand-in for the video SDK's model type of the same name (plain, written from the app's calls). */
package com.qualerex.cloudroomvideosdk.model;

/** A media frame as I420, like RawFrame. */
public class MediaFrame {
    public byte[] buf;
    public int w;
    public int h;
}
