/* Stand-in for the video SDK's WebRTC context registry: there is no WebRTC engine to give the context to. */
package org.webrtc.webrtcdemo;

import android.content.Context;

public class NativeWebRtcContextRegistry {
    public void register(Context context) {
    }
}
