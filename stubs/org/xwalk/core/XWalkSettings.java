// Stand-in for Crosswalk's XWalkSettings (org.xwalk, not served by any registry): per-view settings.
package org.xwalk.core;

public class XWalkSettings {
    public void setCacheMode(int mode) {
    }
}
