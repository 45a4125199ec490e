/* Stand-in for the video SDK's MeetingHelper: checks the OEM id that the SDK starts with. */
package com.qualerex.tool;

import android.content.Context;

public class MeetingHelper {
    private static final MeetingHelper mInstance = new MeetingHelper();

    public static MeetingHelper getInstance() {
        return mInstance;
    }

    /** Fails only without an OEM id. */
    public boolean init(Context context, String oemID, String packageName) {
        return oemID != null && oemID.length() > 0;
    }
}
