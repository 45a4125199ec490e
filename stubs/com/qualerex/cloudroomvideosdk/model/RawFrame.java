/* Stand-in for the video SDK's model type of the same name (plain, written from the app's calls). */
package com.qualerex.cloudroomvideosdk.model;

/** A video frame as I420 (Y plane, then U, then V at quarter size). */
public class RawFrame {
    public byte[] dat;
    public int frameWidth;
    public int frameHeight;
}
