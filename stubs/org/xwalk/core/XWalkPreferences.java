// Stand-in for Crosswalk's XWalkPreferences (org.xwalk, not served by any registry): the renderer's global switches.
package org.xwalk.core;

public class XWalkPreferences {
    public static void setValue(String key, boolean enabled) {
    }
}
