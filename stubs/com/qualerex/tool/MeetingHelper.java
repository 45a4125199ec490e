/* Stand-in for the video SDK's MeetingHelper: keeps the OEM id and package that the SDK starts with. */
package com.qualerex.tool;

import android.content.Context;

public class MeetingHelper {
    private static final MeetingHelper mInstance = new MeetingHelper();
    private String mOemID;
    private String mPackageName;

    public static MeetingHelper getInstance() {
        return mInstance;
    }

    /** Fails only without an OEM id. */
    public boolean init(Context context, String oemID, String packageName) {
        mOemID = oemID;
        mPackageName = packageName;
        return oemID != null && oemID.length() > 0;
    }
}
