/* Stand-in for the video SDK's model type of the same name (plain, written from the app's calls). */
package com.qualerex.cloudroomvideosdk.model;

/** One camera of one meeting member. */
public class UsrVideoId {
    public String userId;
    public short videoID;

    public UsrVideoId(String userId, short videoID) {
        this.userId = userId;
        this.videoID = videoID;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UsrVideoId && ((UsrVideoId) o).videoID == videoID
                && String.valueOf(userId).equals(String.valueOf(((UsrVideoId) o).userId));
    }

    @Override
    public int hashCode() {
        return String.valueOf(userId).hashCode() * 31 + videoID;
    }

    @Override
    public String toString() {
        return userId + "." + videoID;
    }
}
