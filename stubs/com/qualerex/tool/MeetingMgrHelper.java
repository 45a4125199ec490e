/* Stand-in for the video SDK's MeetingMgrHelper: checks the OEM id that the SDK starts with. */
package com.qualerex.tool;

import android.content.Context;

public class MeetingMgrHelper {
    private static final MeetingMgrHelper mInstance = new MeetingMgrHelper();

    public static MeetingMgrHelper getInstance() {
        return mInstance;
    }

    /** Fails only without an OEM id. */
    public boolean init(Context context, String oemID, String packageName) {
        return oemID != null && oemID.length() > 0;
    }
}
