/* Stand-in for the video SDK's file transfer manager (the stand-in transfers no files). */
package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.HttpTransferState;

public class QualerexHttpFileMgr {

    public interface QualerexHttpFileMgrCallback {
        void fileStateChanged(String fileName, HttpTransferState state);

        void fileProgress(String fileName, int finisedSize, int totalSize);

        void fileFinished(String fileName, int rslt);
    }

    private static final QualerexHttpFileMgr mInstance = new QualerexHttpFileMgr();

    public static QualerexHttpFileMgr getInstance() {
        return mInstance;
    }

    /**
     * This stub ignores the callback it is given, so no file state, progress or finish event ever
     * reaches it, unlike the SDK's manager, which reports its transfers through the callback set
     * here.
     */
    void setCallback(QualerexHttpFileMgrCallback callback) {
    }
}
