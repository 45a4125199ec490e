/* Stand-in for the video SDK's WebRTC context registry: keeps the application context (there is no WebRTC engine). */
package org.webrtc.webrtcdemo;

import android.content.Context;

public class NativeWebRtcContextRegistry {
    private Context mContext;

    public void register(Context context) {
        mContext = context.getApplicationContext();
    }
}
