/* Stand-in for the video SDK's model type of the same name (plain, written from the app's calls). */
package com.qualerex.cloudroomvideosdk.model;

public class ScreenMarkData {
    public String userID;
    public int color;
    public short useridSN;
    public byte[] mousePosSeq;
}
