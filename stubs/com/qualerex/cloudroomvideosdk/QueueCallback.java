/* Stand-in for the video SDK's queue callback (no queue events in the stand-in). */
package com.qualerex.cloudroomvideosdk;

class QueueCallback {
    private static final QueueCallback mInstance = new QueueCallback();

    public static QueueCallback getInstance() {
        return mInstance;
    }
}
