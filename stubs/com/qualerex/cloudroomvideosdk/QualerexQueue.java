/* Stand-in for the video SDK's queue service (the app queues nobody through it). */
package com.qualerex.cloudroomvideosdk;

public class QualerexQueue {
    private static final QualerexQueue mInstance = new QualerexQueue();

    public static QualerexQueue getInstance() {
        return mInstance;
    }

    void setCallback(QueueCallback callback) {
    }
}
